/*
 * Holds the article UI feature switches and nested section configs as one value, with a Builder
 * that collects each setting and adjusts them in build(). Callers chain the Builder setters, each
 * of which stores one value and returns the same Builder, then call build() last. build() first
 * restores a default background entry if the style map is empty. It then, for each enabled
 * related-stories section, gates that section's ads on the global ads switch and copies colors
 * into its style map, and finally turns debugMode off on release builds. Constructing
 * FeatureConfig directly skips all of these adjustments.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.CustomArticleViewStyle
import com.valsatec.article.ui.utils.isReleaseBuild
import com.valsatec.article.ui.view.theme.ArticleCustomTheme
import com.valsatec.article.ui.xray.config.XRayConfig
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

/**
 * [debugMode] enable/disable debug mode setting (disabled by default).
 * [commentsIconEnabled] enable/disable the comment icon in article toolbar (disabled by default).
 * [commentsEnabled] enable/disable comments in article (disabled by default).
 * [commentsHintEnabled] enable/disable commenting hint in article toolbar (disabled by default).
 * [videoConfig] includes any video related configs.
 * [adsConfig] includes ad related configs.
 * [customViewStyleConfig] includes changes regarding article view style [CustomArticleViewStyle].
 * [launchAnimationEnabled] enable/disable launch animation transition (disabled by default).
 * [dismissAnimationEnabled] enable/disable dismiss animation transition (disabled by default).
 * [backButtonEnabled] enable/disable the back button in the article toolbar (enabled by default).
 * [summaryModeEnabled] enable/disable summary mode that shows summaries in article (disabled by default).
 * [format360Enabled] enable/disable 360 image format (disabled by default).
 * [engagementBarConfig] includes any engagement bar related configs.
 * [readMoreStoriesConfig] includes any read-more-stories related configs.
 * [recirculationStoriesConfig] includes any recirculation-stories related configs.
 * [additionalStoriesConfig] includes any additional-stories module related configs.
 * [xRayConfig] includes any xray related configs.
 * [audioConfig] includes any audio player related configs.
 * [liveBlogPollConfig] includes live blog poll related configs.
 * [uncrownedEnabled] enable/disable Uncrowned support in article (disabled by default).
 * [uncrownedList] list of strings used for Uncrowned.
 */
data class FeatureConfig(
    val debugMode: Boolean = false,
    val publisherLogosEnabled: Boolean = false,
    val animationsEnabled: Boolean = true,
    val commentsIconEnabled: Boolean = false,
    val commentsEnabled: Boolean = false,
    val commentsHintEnabled: Boolean = false,
    val commentsHandledByApp: Boolean = false,
    val videoConfig: VideoConfig = VideoConfig(),
    val adsConfig: AdsConfig = AdsConfig(),
    val customViewStyleConfig: HashMap<CustomArticleViewStyle, Int> = hashMapOf(CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR to R.color.article_ui_sdk_background),
    var launchAnimationEnabled: Boolean = false,
    var dismissAnimationEnabled: Boolean = false,
    val backButtonEnabled: Boolean = true,
    val engagementBarAnimationEnabled: Boolean = true,
    val nextArticleBannerForSwipeEnabled: Boolean = false,
    val summaryModeEnabled: Boolean = false,
    val format360Enabled: Boolean = false,
    val engagementBarConfig: EngagementBarConfig = EngagementBarConfig(),
    var authorImageEnabled: Boolean = true,
    var readMoreStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    var recirculationStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    var additionalStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig(),
    var xRayConfig: XRayConfig = XRayConfig(),
    val audioConfig: AudioConfig = AudioConfig(),
    val freezeHtmlEmbedsOnPause:Boolean = false,
    val showCarouselView:Boolean = false,
    val imageDetailEnabled: Boolean = true,
    val inArticleModulePlacementConfig: InArticleModulePlacementConfig = InArticleModulePlacementConfig(),
    val overrideConfig: Boolean = false,
    val articleUpsellConfig: ArticleUpsellConfig = ArticleUpsellConfig(),
    val articleNotificationUpsell: Boolean = false,
    val prestigeEnabled: Boolean = false,
    val articleCustomTheme: ArticleCustomTheme? = null,
    val sportsRedesignEnabled: Boolean = false,
    val extraModulesConfig: ExtraModulesConfig? = null,
    val updatedDateTimeEnabled: Boolean = false,
    val articleCaptionEnabled: Boolean = false,
    val articleCreatorContentEnabled: Boolean = false,
    val refreshWebviewEnabled: Boolean = false,
    val refreshArticleEnabled: Boolean = false,
    val disableGeminiAdsForY4C: Boolean = true,
    val enableComposeModules: Boolean = false,
    val liveBlogPollConfig: ArticleLiveBlogPollConfig? = null,
    val liveBlogAutoScrollingEnabled: Boolean = false,
    val composeUIForRelatedStoriesSection: Boolean = false,
    val multiAdsEnabled: Boolean = false,
    val jumpLinksEnabled: Boolean = false,
    val uncrownedEnabled: Boolean = false,
    val uncrownedList: List<String> = emptyList()
) {
    /**
     * Builds a [FeatureConfig] instance using the parameters passed.
     */
    class Builder {
        /**
         * Builder state mirrors the FeatureConfig constructor defaults, so any setter left
         * uncalled yields the same value as the data class default. Keep the two sets of defaults
         * in step when adding a field.
         */
        private var overrideConfig: Boolean = false
        private var articleNotificationUpsell: Boolean = false
        private var prestigeEnabled: Boolean = false
        /**
         * Stays null unless articleCustomTheme() is called. The setter only takes a non-null
         * theme, so once a theme is set the Builder offers no way back to null. The same holds for
         * extraModulesConfig and liveBlogPollConfig.
         */
        private var articleCustomTheme: ArticleCustomTheme? = null
        private var sportsRedesignEnabled: Boolean = false
        private var extraModulesConfig: ExtraModulesConfig? = null
        private var updatedDateTimeEnabled: Boolean = false
        private var articleCaptionEnabled: Boolean = false
        private var articleCreatorContentEnabled: Boolean = false
        private var refreshWebviewEnabled: Boolean = false
        private var refreshArticleEnabled: Boolean = false
        private var enableComposeModules: Boolean = false
        private var liveBlogPollConfig: ArticleLiveBlogPollConfig? = null
        /**
         * Named differently from its FeatureConfig counterpart; build() passes it as
         * liveBlogAutoScrollingEnabled.
         */
        private var liveBlogAutoScrolling: Boolean = false
        /**
         * build() passes this as composeUIForRelatedStoriesSection.
         */
        private var composeUIForRelatedStories: Boolean = false
        private var multiAdsEnabled: Boolean = false
        private var jumpLinksEnabled: Boolean = false
        private var uncrownedEnabled: Boolean = false

        /**
         * Only honoured on non-release builds; build() replaces it with false whenever
         * isReleaseBuild() is true.
         */
        private var debugMode: Boolean = false
        private var publisherLogosEnabled = false
        private var commentsIconEnabled: Boolean = false
        private var commentsEnabled: Boolean = false
        private var commentsHintEnabled: Boolean = false
        private var commentsHandledByApp: Boolean = false
        private var launchAnimationEnabled: Boolean = false
        private var dismissAnimationEnabled: Boolean = false
        private var nextArticleBannerForSwipeEnabled: Boolean = false
        private var summaryModeEnabled: Boolean = false
        private var format360Enabled: Boolean = false
        private var freezeHtmlEmbedsOnPause: Boolean = false
        private var showCarouselView: Boolean = false
        private var animationsEnabled: Boolean = true
        private var videoConfig: VideoConfig = VideoConfig()
        private var adsConfig: AdsConfig = AdsConfig()
        /**
         * Each Builder gets a fresh map with the background entry preset. build() hands this same
         * HashMap instance to the FeatureConfig and reads the section colors from it, so later
         * changes to the map show up in the built config.
         */
        private var customViewStyleConfig: HashMap<CustomArticleViewStyle, Int> = hashMapOf(
            CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR to R.color.article_ui_sdk_background
        )
        private var backButtonEnabled: Boolean = true
        private var engagementBarAnimationEnabled: Boolean = true
        private var engagementBarConfig: EngagementBarConfig = EngagementBarConfig()
        private var authorImageEnabled: Boolean = true
        /**
         * The three RelatedStoriesConfig fields hold the object passed to their setter, not a
         * copy. build() reassigns featureConfig on that object and writes into its style map, so
         * the caller's instance is changed too.
         */
        private var readMoreStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig()
        private var recirculationStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig()
        private var additionalStoriesConfig: RelatedStoriesConfig = RelatedStoriesConfig()
        private var xRayConfig: XRayConfig = XRayConfig()
        private var audioConfig: AudioConfig = AudioConfig()
        private var imageDetailEnabled: Boolean = true
        private var inArticleModulePlacementConfig: InArticleModulePlacementConfig =
            InArticleModulePlacementConfig()
        private var articleUpsellConfig: ArticleUpsellConfig = ArticleUpsellConfig()
        /**
         * Defaults to true in both the Builder and the constructor, unlike most Boolean switches
         * here.
         */
        private var disableGeminiAdsForY4C: Boolean = true
        private var uncrownedList: List<String> = emptyList()

        /**
         * Each setter assigns one field and returns this Builder through apply, so calls chain and
         * the last call for a field wins. No setter checks its argument.
         */
        fun overrideConfig(overrideConfig: Boolean) = apply { this.overrideConfig = overrideConfig}
        fun articleNotificationUpsell(articleNotificationUpsell: Boolean) = apply { this.articleNotificationUpsell = articleNotificationUpsell}
        fun prestigeEnabled(prestigeEnabled: Boolean) = apply { this.prestigeEnabled = prestigeEnabled }
        fun articleCustomTheme(articleCustomTheme: ArticleCustomTheme) = apply { this.articleCustomTheme = articleCustomTheme}
        fun sportsRedesignEnabled(sportsRedesignEnabled: Boolean) = apply { this.sportsRedesignEnabled = sportsRedesignEnabled}
        fun extraModulesConfig(extraModulesConfig: ExtraModulesConfig) = apply { this.extraModulesConfig = extraModulesConfig}
        fun updatedDateTimeEnabled(updatedDateTimeEnabled: Boolean) = apply { this.updatedDateTimeEnabled = updatedDateTimeEnabled }
        fun articleCaptionEnabled(articleCaptionEnabled: Boolean) = apply { this.articleCaptionEnabled = articleCaptionEnabled }
        fun articleCreatorContentEnabled(creatorEnabled: Boolean) = apply { this.articleCreatorContentEnabled = creatorEnabled }
        fun refreshWebviewEnabled(refreshWebviewEnabled: Boolean) = apply { this.refreshWebviewEnabled = refreshWebviewEnabled }
        fun refreshArticleEnabled(refreshArticleEnabled: Boolean) = apply { this.refreshArticleEnabled = refreshArticleEnabled }
        fun disableGeminiAdsForY4C(disableGeminiAdsForY4C: Boolean) = apply { this.disableGeminiAdsForY4C = disableGeminiAdsForY4C }
        fun enableComposeModules(enableComposeModules: Boolean) = apply { this.enableComposeModules = enableComposeModules}
        fun liveBlogPollConfig(liveBlogPollConfig: ArticleLiveBlogPollConfig) = apply { this.liveBlogPollConfig = liveBlogPollConfig }
        /**
         * Stores into liveBlogAutoScrolling, whose name differs from this setter's.
         */
        fun liveBlogAutoScrollingEnabled(liveBlogAutoScrollingEnabled: Boolean) = apply { this.liveBlogAutoScrolling = liveBlogAutoScrollingEnabled }
        /**
         * Stores into composeUIForRelatedStories; the setter name, its parameter and the field are
         * each spelled differently.
         */
        fun enableComposeUIForRelatedStoriesSection(composeUiForRelatedStoriesSection: Boolean) = apply { this.composeUIForRelatedStories = composeUiForRelatedStoriesSection }
        fun multiAdsEnabled(multiAdsEnabled: Boolean) = apply { this.multiAdsEnabled = multiAdsEnabled }
        fun jumpLinksEnabled(jumpLinksEnabled: Boolean) = apply { this.jumpLinksEnabled = jumpLinksEnabled }
        fun uncrownedEnabled(uncrownedEnabled: Boolean) = apply { this.uncrownedEnabled = uncrownedEnabled }

        fun debugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        fun publisherLogosEnabled(publisherLogosEnabled: Boolean) = apply { this.publisherLogosEnabled = publisherLogosEnabled }
        /**
         * Its parameter is named iconEnabled. The four comments switches are stored independently,
         * and build() never ties one to another.
         */
        fun commentsIconEnabled(iconEnabled: Boolean) = apply { this.commentsIconEnabled = iconEnabled }
        fun commentsHintEnabled(hintEnabled: Boolean) = apply { this.commentsHintEnabled = hintEnabled }
        fun commentsEnabled(commentsEnabled: Boolean) = apply { this.commentsEnabled = commentsEnabled }
        fun commentsHandledByApp(commentsHandledByApp: Boolean) = apply { this.commentsHandledByApp = commentsHandledByApp }
        fun launchAnimationEnabled(launchAnimationEnabled: Boolean) = apply { this.launchAnimationEnabled = launchAnimationEnabled }
        fun dismissAnimationEnabled(dismissAnimationEnabled: Boolean) = apply { this.dismissAnimationEnabled = dismissAnimationEnabled }
        fun nextArticleBannerForSwipeEnabled(nextArticleBannerForSwipeEnabled: Boolean) = apply { this.nextArticleBannerForSwipeEnabled = nextArticleBannerForSwipeEnabled }
        fun summaryModeEnabled(summaryModeEnabled: Boolean) = apply { this.summaryModeEnabled = summaryModeEnabled }
        fun freezeHtmlEmbedsOnPause(freezeHtmlEmbedsOnPause: Boolean) = apply { this.freezeHtmlEmbedsOnPause = freezeHtmlEmbedsOnPause }
        fun showCarouselView(showCarouselView: Boolean) = apply { this.showCarouselView = showCarouselView }
        fun format360Enabled(format360Enabled: Boolean) = apply { this.format360Enabled = format360Enabled }
        fun animationsEnabled(animationsEnabled: Boolean) = apply { this.animationsEnabled = animationsEnabled }
        fun videoConfig(videoConfig: VideoConfig) = apply { this.videoConfig = videoConfig }
        fun adsConfig(adsConfig: AdsConfig) = apply { this.adsConfig = adsConfig }
        /**
         * Replaces the whole map, dropping the preset background entry. An empty map is turned
         * back into the default in build(). A non-empty map without ARTICLE_VIEW_BACKGROUND_COLOR
         * is kept as is, and the sections then get the default background.
         */
        fun customViewStyleConfig(customViewStyleConfig: HashMap<CustomArticleViewStyle, Int>) = apply { this.customViewStyleConfig = customViewStyleConfig}
        fun backButtonEnabled(backButtonEnabled: Boolean) = apply { this.backButtonEnabled = backButtonEnabled }
        fun engagementBarAnimationEnabled(engagementBarAnimationEnabled: Boolean) = apply { this.engagementBarAnimationEnabled = engagementBarAnimationEnabled }
        fun engagementBarConfig(engagementBarConfig: EngagementBarConfig) = apply { this.engagementBarConfig = engagementBarConfig }
        fun authorImageEnabled(authorImageEnabled: Boolean) = apply { this.authorImageEnabled = authorImageEnabled }
        fun readMoreStoriesConfig(readMoreStoriesConfig: RelatedStoriesConfig) = apply { this.readMoreStoriesConfig = readMoreStoriesConfig }
        fun recirculationStoriesConfig(recirculationStoriesConfig: RelatedStoriesConfig) = apply { this.recirculationStoriesConfig = recirculationStoriesConfig }
        fun additionalStoriesConfig(additionalStoriesConfig: RelatedStoriesConfig) = apply { this.additionalStoriesConfig = additionalStoriesConfig }
        fun xRayConfig(xRayConfig: XRayConfig) = apply { this.xRayConfig = xRayConfig }
        fun audioConfig(audioConfig: AudioConfig) = apply { this.audioConfig = audioConfig }
        /**
         * Internal, so only code in this module can turn image detail off through the Builder.
         * Builder users outside the module always get true.
         */
        internal fun imageDetailedEnabled(imageDetailEnabled: Boolean) = apply { this.imageDetailEnabled = imageDetailEnabled }
        fun inArticleModulePlacementConfig(inArticleModulePlacementConfig: InArticleModulePlacementConfig) =
            apply { this.inArticleModulePlacementConfig = inArticleModulePlacementConfig }
        fun articleUpsellConfig(articleUpsellConfig: ArticleUpsellConfig) =
            apply { this.articleUpsellConfig = articleUpsellConfig }
        /**
         * Stored as given. build() does not check it against uncrownedEnabled, so a list can be
         * passed while the switch is off, and the reverse.
         */
        fun uncrownedList(uncrownedList: List<String>) = apply { this.uncrownedList = uncrownedList}

        /**
         * Runs the adjustments in a fixed order before constructing the result. The style map
         * check must come first because the section blocks read the article background from it.
         * Building again on the same Builder repeats the steps on the same section objects. Once a
         * build has turned a section's ads off, enabling global ads afterwards and building again
         * does not turn them back on, because the section flag itself was overwritten.
         */
        fun build(): FeatureConfig {
            // An empty map, for example from customViewStyleConfig(hashMapOf()), is replaced by
            // the single default background entry and reported through
            // YCrashManager.logHandledException. The build goes on rather than failing.
            if (customViewStyleConfig.isEmpty()) {
                customViewStyleConfig =
                    hashMapOf(CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR to R.color.article_ui_sdk_background)
                YCrashManager.logHandledException(Exception("CustomViewStyleConfig should not be empty!"))
            }
            // A disabled section skips this block entirely, so its ad flag and colors are left
            // exactly as supplied.
            if (recirculationStoriesConfig.enabled) {
                // Section ads stay on only when both the global adsConfig.adsEnabled and the
                // section's own adConfig.enabled are true. Global false with section true gives
                // false, global true with section false gives false, and only both true gives
                // true.
                val isAdsEnabled =
                    if (!adsConfig.adsEnabled) false else recirculationStoriesConfig.featureConfig.adConfig.enabled
                // adConfig and featureConfig are replaced by copies carrying the new flag rather
                // than changed in place. The new featureConfig is assigned back onto the section
                // object held by this Builder.
                recirculationStoriesConfig.featureConfig = recirculationStoriesConfig.featureConfig.copy(
                    adConfig = recirculationStoriesConfig.featureConfig.adConfig.copy(enabled = isAdsEnabled)
                )

                // Takes the article background from the style map and falls back to
                // R.color.article_ui_sdk_background when the key is absent, as with a non-empty
                // map set through customViewStyleConfig() that lacks this key.
                val backgroundColor = customViewStyleConfig[CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR]
                    ?: R.color.article_ui_sdk_background

                // Keeps any header icon color the section already has; only a missing entry gets
                // R.color.article_ui_sdk_hulk_pants.
                val dividerColor = recirculationStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR]
                    ?: R.color.article_ui_sdk_hulk_pants

                // The section background is overwritten with the article background every time the
                // section is enabled, so a VIEW_BACKGROUND_COLOR set on the section is lost. The
                // data class copy above is shallow, so this map is the same instance the caller
                // supplied.
                recirculationStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR] =
                    backgroundColor
                // Writes the header icon color back, so after build() the key is always present,
                // holding either the section's own value or the default.
                recirculationStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] =
                    dividerColor
            }
            // Same steps as the recirculation block, applied to readMoreStoriesConfig: ads are
            // gated by the global switch, the background comes from the article, and the header
            // icon color is defaulted only when missing.
            if (readMoreStoriesConfig.enabled) {
                val isAdsEnabled =
                    if (!adsConfig.adsEnabled) false else readMoreStoriesConfig.featureConfig.adConfig.enabled
                readMoreStoriesConfig.featureConfig = readMoreStoriesConfig.featureConfig.copy(
                    adConfig = readMoreStoriesConfig.featureConfig.adConfig.copy(enabled = isAdsEnabled)
                )

                val backgroundColor = customViewStyleConfig[CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR]
                    ?: R.color.article_ui_sdk_background

                val dividerColor = readMoreStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR]
                    ?: R.color.article_ui_sdk_hulk_pants

                readMoreStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR] =
                    backgroundColor
                readMoreStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] =
                    dividerColor
            }

            // Same steps again for additionalStoriesConfig. The three section blocks read only the
            // shared ads switch and article style map, so one section's result never depends on
            // another's.
            if (additionalStoriesConfig.enabled) {
                val isAdsEnabled =
                    if (!adsConfig.adsEnabled) false else additionalStoriesConfig.featureConfig.adConfig.enabled
                additionalStoriesConfig.featureConfig = additionalStoriesConfig.featureConfig.copy(
                    adConfig = additionalStoriesConfig.featureConfig.adConfig.copy(enabled = isAdsEnabled)
                )

                val backgroundColor = customViewStyleConfig[CustomArticleViewStyle.ARTICLE_VIEW_BACKGROUND_COLOR]
                    ?: R.color.article_ui_sdk_background

                val dividerColor = additionalStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR]
                    ?: R.color.article_ui_sdk_hulk_pants

                additionalStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR] =
                    backgroundColor
                additionalStoriesConfig.featureConfig.customViewStyle[RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR] =
                    dividerColor
            }

            // Passes every Builder field to the constructor by name; only debugMode is changed
            // here, forced to false when isReleaseBuild() returns true. A new field needs a
            // Builder var, a setter and an argument here, or built configs keep the constructor
            // default.
            return FeatureConfig(
                debugMode = if (isReleaseBuild()) false else debugMode,
                publisherLogosEnabled = publisherLogosEnabled,
                animationsEnabled = animationsEnabled,
                commentsIconEnabled = commentsIconEnabled,
                commentsEnabled = commentsEnabled,
                commentsHintEnabled = commentsHintEnabled,
                commentsHandledByApp = commentsHandledByApp,
                videoConfig = videoConfig,
                adsConfig = adsConfig,
                launchAnimationEnabled = launchAnimationEnabled,
                dismissAnimationEnabled = dismissAnimationEnabled,
                customViewStyleConfig = customViewStyleConfig,
                backButtonEnabled = backButtonEnabled,
                engagementBarAnimationEnabled = engagementBarAnimationEnabled,
                nextArticleBannerForSwipeEnabled = nextArticleBannerForSwipeEnabled,
                summaryModeEnabled = summaryModeEnabled,
                format360Enabled = format360Enabled,
                engagementBarConfig = engagementBarConfig,
                authorImageEnabled = authorImageEnabled,
                readMoreStoriesConfig = readMoreStoriesConfig,
                recirculationStoriesConfig = recirculationStoriesConfig,
                additionalStoriesConfig = additionalStoriesConfig,
                xRayConfig = xRayConfig,
                audioConfig = audioConfig,
                freezeHtmlEmbedsOnPause = freezeHtmlEmbedsOnPause,
                showCarouselView = showCarouselView,
                imageDetailEnabled = imageDetailEnabled,
                inArticleModulePlacementConfig = inArticleModulePlacementConfig,
                overrideConfig = overrideConfig,
                articleUpsellConfig = articleUpsellConfig,
                articleNotificationUpsell = articleNotificationUpsell,
                prestigeEnabled = prestigeEnabled,
                articleCustomTheme = articleCustomTheme,
                sportsRedesignEnabled = sportsRedesignEnabled,
                extraModulesConfig = extraModulesConfig,
                updatedDateTimeEnabled = updatedDateTimeEnabled,
                articleCaptionEnabled = articleCaptionEnabled,
                articleCreatorContentEnabled = articleCreatorContentEnabled,
                refreshWebviewEnabled = refreshWebviewEnabled,
                refreshArticleEnabled = refreshArticleEnabled,
                disableGeminiAdsForY4C = disableGeminiAdsForY4C,
                enableComposeModules = enableComposeModules,
                liveBlogAutoScrollingEnabled = liveBlogAutoScrolling,
                liveBlogPollConfig = liveBlogPollConfig,
                composeUIForRelatedStoriesSection = composeUIForRelatedStories,
                multiAdsEnabled = multiAdsEnabled,
                jumpLinksEnabled = jumpLinksEnabled,
                uncrownedEnabled = uncrownedEnabled,
                uncrownedList = uncrownedList
            )
        }
    }
}
