/*
 * Builds the ordered list of section views that make up one article screen, chosen from the
 * feature config, the per-article ads config and the article content. buildArticleSections first
 * makes the shared pieces: a sponsored moments ad view, the header upsell decision and one web
 * view instance. It then picks exactly one fixed layout from an if/else chain and drops null
 * entries. Next it removes sections the content cannot fill, inserts client modules after the web
 * view and after the sponsored moments ad, and appends slot-driven views last. The object keeps no
 * state, and every view is created fresh on each call.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context

import androidx.core.widget.NestedScrollView

import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.slideshow.carousel.ArticleCarouselView
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.InArticleModulePlacementUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.rubix.ArticleWebViewWithFloatingModules
import com.valsatec.article.ui.view.sections.compose.ArticlePlayerAudioComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticleGamAdComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticlePencilAdComposeView
import com.valsatec.article.ui.view.sections.compose.ads.ArticleSponsoredMomentsAdComposeView
import com.valsatec.article.ui.view.sections.relatedstories.ArticleRecirculationStoriesComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * Stateless singleton. Every input arrives through buildArticleSections, and the private helpers
 * only build or filter views, so repeated calls never share views or data.
 */
object ArticleSectionsBuilder {
    /**
     * Sets up article sections list by instantiating each article section view component and adds them in the correct order.
     */
    fun buildArticleSections(
        context: Context,
        articleViewConfig: ArticleViewConfig,
        scrollView: NestedScrollView?,
        onSMAdShown: (Boolean) -> Unit,
        content: ArticleContent,
        playerId: String?,
        audioPlayerId: String?,
        articleReloadClickListener: IArticleReloadClickListener?,
        scrollViewDelegate: ArticleView.ScrollViewDelegate,
        inlinePCECallback: (action: InlinePCEActions) -> Unit,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>
    ): List<ArticleSectionView> {
        // Read once and passed to every factory below, so each section is gated by the same config
        // snapshot.
        val featureConfig = articleViewConfig.featureConfig

        // True only when the config turns the header upsell on and a module provider accepts this
        // content. The flag is used twice: it adds the upsell container and it suppresses the
        // pencil ad, so the two never appear together in one layout.
        val headerUpsellEnabled =
            featureConfig.articleUpsellConfig.headerUpsellEnabled && ModuleProvider.canModuleHandleData(
                "MODULE_TYPE_ARTICLE_HEADER_UPSELL",
                context,
                content
            )
        // Sponsored moments ad view
        val sponsoredMomentsAdView =
            if (!ViewUtils.disableGeminiAdsForY4C(content, featureConfig) && ((featureConfig.adsConfig.sponsoredMomentsAdEnabled
                    && adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.sponsoredMomentsAdEnabled)
                        || (featureConfig.adsConfig.externalArticleWaterfallAd
                    && adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.waterfallAdEnabled))
                && !featureConfig.multiAdsEnabled) {
                // Built only when ads are not disabled for this content by disableGeminiAdsForY4C,
                // when either the sponsored moments path or the external waterfall path is enabled
                // both globally and per article (adsEnabled plus the matching per-article flag),
                // and when multi-ads mode is off. For example, sponsoredMomentsAdEnabled false but
                // externalArticleWaterfallAd and waterfallAdEnabled true still builds the view. In
                // multi-ads mode, sponsored moments views come only from slots in addSlotSections.
                ArticleSponsoredMomentsAdComposeView(
                    context, null, 0, nestedScrollView = scrollViewDelegate.getNestedScrollViewRef().get(),
                    onSMAdShown = onSMAdShown
                ).apply {
                    // Ad initialization is posted to the view's queue with a 10 ms delay instead
                    // of running inline. It therefore runs on the main thread after this builder
                    // has returned, and after the view is attached if it is not yet attached.
                    // Inside apply, this is the new ad view.
                    postDelayed({ initSponsoredMomentsAdPlacement(this, featureConfig, content) }, 10)
                }
            } else {
                // A null result drops out later at filterNotNull. It also leaves afterAd client
                // modules without an anchor, so insertClientModules adds none of them.
                null
            }

        // Decides two things: which web view class is built, and whether afterAd client modules
        // are inserted further down.
        val rubixEnabled = InArticleModulePlacementUtils.isRubixEnabled(featureConfig)
        // This one instance goes into every layout below and also serves as the anchor for
        // afterBody modules. Anchor lookup uses indexOf, so the same object must be both in the
        // list and passed as the anchor.
        val articleWebView = if (rubixEnabled) {
            // Web view with floating modules
            ArticleWebViewWithFloatingModules(
                context, articleReloadClickListener, inlinePCECallback, scrollViewDelegate
            ).apply {
                // initialize is called right away, before the view is placed in any list or
                // container.
                initialize()
            }
        } else {
            // Non-Rubix fallback. It takes the same constructor arguments and is initialized the
            // same way as the floating-modules variant.
            ArticleWebView(
                context, articleReloadClickListener, inlinePCECallback, scrollViewDelegate
            ).apply {
                // Initialized at once, like the Rubix variant, so both branches hand back a ready
                // web view.
                initialize()
            }
        }

        // The first matching branch wins, so order decides the layout. Creator full-viewport is
        // tested before plain creator. Sports prestige comes before plain sports, prestige
        // standard before prestige full-viewport, then 360, then the default. Factories may return
        // null inside listOf; filterNotNull removes those entries, and toMutableList gives the
        // in-place filter below a list it can change.
        val articleCanvasSections: MutableList<ArticleSectionView> =
            (if (ViewUtils.isCreatorContent(
                    content,
                    featureConfig
                ) && ViewUtils.isContentFullViewPort(content)
            ) {
                // Creator content with a full-viewport header, which gets the scroll delegate. The
                // pencil ad is left out whenever commerceArticleType holds non-blank text.
                listOf(
                    ArticlePrestigeHeaderFullViewPort(
                        context, null, 0, scrollViewDelegate
                    ),
                    ArticleCaptionView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    if (content.commerceArticleType.isNullOrBlank())
                        createPencilAdView(
                            featureConfig,
                            headerUpsellEnabled,
                            content,
                            context,
                            adsConfigPerArticle, false
                        )
                    else
                        null,
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    articleWebView,
                    ArticleExternalButtonView(
                        context, null, 0
                    ),
                    ArticleY4CAuthorBio(
                        context, null, 0
                    ),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (ViewUtils.isCreatorContent(content, featureConfig)) {
                // Creator content with the standard header. Apart from the header view and its
                // lack of a scroll delegate, the order matches the full-viewport creator layout,
                // including the commerce check on the pencil ad.
                listOf(
                    ArticlePrestigeHeaderStandardView(
                        context, null, 0
                    ),
                    ArticleCaptionView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    if (content.commerceArticleType.isNullOrBlank())
                        createPencilAdView(
                            featureConfig,
                            headerUpsellEnabled,
                            content,
                            context,
                            adsConfigPerArticle, false
                        )
                    else
                        null,
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    ArticleY4CAuthorBio(
                        context, null, 0
                    ),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (featureConfig.sportsRedesignEnabled && ViewUtils.isContentPrestige(
                    content
                )
            ) {
                // Sports redesign for prestige content. Video leads, there is no audio player or
                // caption, the pencil ad ignores the commerce type, and an author description sits
                // between the ads and the recirculation sections.
                listOf(
                    ArticlePlayerVideoView(
                        context, null, featureConfig.videoConfig.experienceType, playerId, featureConfig
                    ),
                    ArticlePrestigeHeaderStandardView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    createPencilAdView(
                        featureConfig,
                        headerUpsellEnabled,
                        content,
                        context,
                        adsConfigPerArticle, false
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    AuthorDescriptionView(
                        context, null, 0
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (featureConfig.sportsRedesignEnabled) {
                // Sports redesign for other content. The header upsell container comes just before
                // the pencil ad. Both depend on headerUpsellEnabled in opposite ways, so at most
                // one of them survives filterNotNull.
                listOf(
                    ArticlePlayerVideoView(
                        context, null, featureConfig.videoConfig.experienceType, playerId, featureConfig
                    ),
                    ArticleHeaderView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    createHeaderUpsellContainer(
                        featureConfig,
                        headerUpsellEnabled,
                        context
                    ),
                    createPencilAdView(
                        featureConfig,
                        headerUpsellEnabled,
                        content,
                        context,
                        adsConfigPerArticle, false
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (featureConfig.prestigeEnabled && ViewUtils.isContentPrestigeStandard(
                    content
                )
            ) {
                // Prestige standard layout. It has no caption and no video view, and an audio
                // player follows the pencil ad.
                listOf(
                    ArticlePrestigeHeaderStandardView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    createPencilAdView(
                        featureConfig,
                        headerUpsellEnabled,
                        content,
                        context,
                        adsConfigPerArticle, false
                    ),
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (featureConfig.prestigeEnabled && ViewUtils.isContentPrestigeFullViewPort(
                    content
                )
            ) {
                // Prestige full-viewport layout. The header gets the scroll delegate and is
                // followed by a caption, as in the creator full-viewport layout, but without the
                // commerce check.
                listOf(
                    ArticlePrestigeHeaderFullViewPort(
                        context, null, 0, scrollViewDelegate
                    ),
                    ArticleCaptionView(
                        context, null, 0
                    ),
                    ArticlePrestigeBylineView(
                        context, null, 0
                    ),
                    createPencilAdView(
                        featureConfig,
                        headerUpsellEnabled,
                        content,
                        context,
                        adsConfigPerArticle, false
                    ),
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else if (featureConfig.format360Enabled && content.is360) {
                // 360 layout. The 360 image comes first, then a video view that
                // filterUnsupportedSections keeps only for VIDEO content. The X-Ray or stock
                // ticker slot always yields a view.
                listOf(
                    Article360ImageView(
                        context, null, 0
                    ),
                    ArticlePlayerVideoView(
                        context, null, featureConfig.videoConfig.experienceType, playerId, featureConfig
                    ),
                    Article360HeaderView(
                        context, null, 0
                    ),
                    createXRayOrStockTickerView(
                        featureConfig,
                        content,
                        context
                    ),
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    createSummaryView(
                        featureConfig,
                        context
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            } else {
                // Default layout, and the only one that passes showTopSeparator true to the pencil
                // ad. It is also the only layout that includes the carousel.
                listOf(
                    ArticlePlayerVideoView(
                        context, null, featureConfig.videoConfig.experienceType, playerId, featureConfig
                    ),
                    ArticleHeaderView(
                        context, null, 0
                    ),
                    createXRayOrStockTickerView(
                        featureConfig,
                        content,
                        context
                    ),
                    createHeaderUpsellContainer(
                        featureConfig,
                        headerUpsellEnabled,
                        context
                    ),
                    createPencilAdView(
                        featureConfig,
                        headerUpsellEnabled,
                        content,
                        context,
                        adsConfigPerArticle, true
                    ),
                    createCarouselView(
                        featureConfig,
                        context
                    ),
                    createAudioPlayerView(
                        context,
                        featureConfig,
                        content,
                        audioPlayerId
                    ),
                    createSummaryView(
                        featureConfig,
                        context
                    ),
                    articleWebView,
                    ArticleExternalButtonView(context, null, 0),
                    createGamAdView(
                        featureConfig,
                        context,
                        onSMAdShown,
                        content,
                        adsConfigPerArticle
                    ),
                    sponsoredMomentsAdView,
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_READ_MORE_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_RELATED_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled)
                    ),
                    createRecirculationStoriesView(
                        featureConfig,
                        context,
                        articleViewConfig,
                        "MODULE_TYPE_ADDITIONAL_STORIES",
                        (adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                    )
                )
            }).filterNotNull().toMutableList()

        // Changes articleCanvasSections in place and returns that same list.
        val articleSections = filterUnsupportedSections(articleCanvasSections, content)

        // AfterBody client modules go directly after the web view. That anchor is always present,
        // unless filterUnsupportedSections removes it, which it never does for web views.
        val afterBodyPlacedModules =
            insertClientModules(context, featureConfig.extraModulesConfig?.afterBodyModules, articleSections, articleWebView)
        // With Rubix on, afterAd modules are skipped entirely. Otherwise they follow the sponsored
        // moments ad view, and when that view is null they are dropped.
        val articleSectionsWithClientModules = if (rubixEnabled)
                afterBodyPlacedModules
            else
               insertClientModules(context, featureConfig.extraModulesConfig?.afterAdModules, afterBodyPlacedModules, sponsoredMomentsAdView)

        // Slot sections are appended after everything else, including client modules.
        return addSlotSections(articleSectionsWithClientModules, slots, context, scrollViewDelegate, onSMAdShown, content, featureConfig, articleViewConfig, adsConfigPerArticle)
    }

    /**
     * Drops views that would be empty for this content. The 360 image goes for VIDEO or SLIDE_SHOW
     * content or an empty image URL. The video player goes unless the type is VIDEO, the audio
     * player when there are no audios, the summary when there are no summaries, and the external
     * button unless ContentUtils treats the article as external.
     */
    private fun filterUnsupportedSections(
        articleSections: MutableList<ArticleSectionView>,
        content: ArticleContent
    ) : MutableList<ArticleSectionView> {
        // Matches are collected first and removed after the loop, because removing from the list
        // while forEach walks it would throw ConcurrentModificationException.
        val unSupportedSections: MutableList<ArticleSectionView> = mutableListOf()
        articleSections.forEach {
            // Because && binds tighter than ||, the unparenthesized audio and summary clauses
            // still group as type check AND condition. Example: VIDEO content in the 360 layout
            // removes Article360ImageView but keeps ArticlePlayerVideoView.
            if ((it is Article360ImageView && ((content.type == ArticleType.VIDEO || content.type == ArticleType.SLIDE_SHOW)|| ContentUtils.getArticleImageUrl(content).isEmpty())) ||
                (it is ArticlePlayerVideoView && (content.type != ArticleType.VIDEO)) ||
                it is ArticlePlayerAudioComposeView && content.audios.isEmpty() ||
                it is ArticleSummaryView && (content.summaries.isEmpty()) ||
                (it is ArticleExternalButtonView && !ContentUtils.isExternalArticle(content))) {
                unSupportedSections.add(it)
            }
        }
        // Removes every collected view from the caller's list. No new list is made.
        articleSections.removeAll(unSupportedSections)
        return articleSections
    }

    // insert client defined modules to article canvas
    private fun insertClientModules(context:Context, clientModules: List<ArticleModule?>?, sections: List<ArticleSectionView>, insertAfter: ArticleSectionView?): MutableList<ArticleSectionView> {
        // One ClientModuleContainer is built per non-null module with a non-null id, in the order
        // given. Modules whose id is null are skipped without notice, and a null or empty module
        // list adds nothing.
        val clientPlacedModules: MutableList<ArticleSectionView> = mutableListOf()
        clientModules?.filterNotNull()?.forEach{ module ->
            module.id?.let {
                clientPlacedModules.add(ClientModuleContainer(context, moduleType =  it))
            }
        }

        // The result starts as a copy, so the sections list passed in is never modified.
        val result = mutableListOf<ArticleSectionView>()
        result.addAll(sections)
        if (clientPlacedModules.isNotEmpty()) {
            // indexOf returns the first occurrence, and -1 when the anchor is null or not in the
            // list.
            val index = if (insertAfter != null) sections.indexOf(insertAfter) else -1
            // Modules are inserted only when the anchor is found. Otherwise they are discarded
            // rather than appended. Example: [header, web, gam] with anchor web at index 1 puts
            // the modules at index 2, ahead of gam.
            if (index >= 0 && index <= sections.size) {
                result.addAll(index + 1, clientPlacedModules)
            }
        }
        return result
    }

    // add slot specified sections, like adslot, recirculation slot
    private fun addSlotSections(articleSections: MutableList<ArticleSectionView>, slots: List<SlotInfo>, context: Context, scrollViewDelegate: ArticleView.ScrollViewDelegate?,
                                 onSMAdShown: (Boolean) -> Unit, content: ArticleContent, featureConfig: FeatureConfig, articleViewConfig: ArticleViewConfig, adsConfigPerArticle: AdsConfigPerArticle?): MutableList<ArticleSectionView> {
        // Slots are read only in multi-ads mode. There, createGamAdView and the top-level
        // sponsored moments view are null, so slot views take their place. Otherwise the list is
        // returned unchanged.
        if (featureConfig.multiAdsEnabled && slots.isNotEmpty()) {
            slots.forEach{
                // Each slot creates its own view, so duplicate modules give duplicate views,
                // appended in slot order. Any articleModule value other than the three handled is
                // ignored.
                when (it.articleModule) {
                    "smAd" -> {
                        // Sponsored moments ad view for this slot
                        val sponsoredMomentsAdView =
                            ArticleSponsoredMomentsAdComposeView(
                                context, null, 0, nestedScrollView = scrollViewDelegate?.getNestedScrollViewRef()?.get(),
                                onSMAdShown = onSMAdShown
                            ).apply {
                                // The init is deferred 10 ms, as for the non-slot ad. Inside
                                // apply, `it` still refers to the SlotInfo from forEach, because
                                // apply binds the view as this, so the slot's ad unit, position
                                // and location reach the init.
                                postDelayed({
                                    initSlotSponsoredMomentsAdPlacement(this, featureConfig, content, it)
                                }, 10)
                            }
                        articleSections.add(sponsoredMomentsAdView)
                    }
                    "gamAd" -> {
                        // Unlike createGamAdView, slot GAM views are initialized at once rather
                        // than posted, with the ad unit, position and location taken from the
                        // slot.
                        val gamAdView = ArticleGamAdComposeView(context, null, 0, onSMAdShown)
                        ViewUtils.logDebug("ViewLoadTime", "Gam Ads init")
                        gamAdView.initAdPlacement(featureConfig, content, it.adUnitName, it.adPosition, it.adLocation)
                        articleSections.add(gamAdView)
                    }
                    "moreStories" -> {
                        // Same per-article check the layouts use for the read-more feed ad. A null
                        // adsConfigPerArticle gives false.
                        val readMoreStoriesFeedAdEnabled = adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled
                        val readMoreStoriesView = createRecirculationStoriesView(
                            featureConfig,
                            context,
                            articleViewConfig,
                            "MODULE_TYPE_READ_MORE_STORIES",
                            readMoreStoriesFeedAdEnabled
                        )
                        // createRecirculationStoriesView returns null when read-more stories are
                        // disabled in the config, and in that case nothing is appended.
                        readMoreStoriesView?.let { view -> articleSections.add(view) }
                    }
                }
            }
        }
        return articleSections
    }

    /**
     * Returns a pencil ad only when pencil ads are on globally and per article, ads are on per
     * article, the header upsell is not in use, and disableGeminiAdsForY4C is false. Any failed
     * check gives null, which filterNotNull drops.
     */
    private fun createPencilAdView(
        featureConfig: FeatureConfig,
        headerUpsellEnabledAndCanHandle: Boolean,
        content: ArticleContent,
        context: Context,
        adsConfigPerArticle: AdsConfigPerArticle?,
        showTopSeparator: Boolean
    ): ArticlePencilAdComposeView? {
        return if (featureConfig.adsConfig.pencilAdEnabled
            && !headerUpsellEnabledAndCanHandle
            && adsConfigPerArticle != null
            && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.pencilAdEnabled
            && !ViewUtils.disableGeminiAdsForY4C(content, featureConfig)
        ) {
            // showTopSeparator is passed as showDividers, and placement is initialized from
            // content.adMeta at once, with no delay.
            ArticlePencilAdComposeView(context, showDividers= showTopSeparator).also {
                it.initAdPlacement(featureConfig, content.adMeta)
            }
        } else {
            null
        }
    }

    private fun createHeaderUpsellContainer(
        featureConfig: FeatureConfig,
        headerUpsellEnabledAndCanHandle: Boolean,
        context: Context
    ): ArticleHeaderUpsellContainer? {
       // headerUpsellEnabledAndCanHandle already contains the config flag, so the result follows
       // that argument alone.
       return if (featureConfig.articleUpsellConfig.headerUpsellEnabled
            && headerUpsellEnabledAndCanHandle) {
            ArticleHeaderUpsellContainer(context, null, 0)
        } else {
            null
        }
    }

    private fun createAudioPlayerView(
        context: Context, featureConfig: FeatureConfig, content: ArticleContent, audioPlayerId: String?
    ): ArticleSectionView? {
        // Created whenever audio is enabled in the config. filterUnsupportedSections removes it
        // later if the content has no audios.
        return if (featureConfig.audioConfig.enabled) {
            ArticlePlayerAudioComposeView(
                context, null, 0,
                content = content, articlePlayerId = audioPlayerId
            )
        } else {
            null
        }
    }

    private fun createGamAdView(
        featureConfig: FeatureConfig,
        context: Context,
        onSMAdShown: (Boolean) -> Unit,
        content: ArticleContent,
        adsConfigPerArticle: AdsConfigPerArticle?
    ): ArticleGamAdComposeView? {
        // Requires GAM enabled globally and per article, ads enabled per article, and multi-ads
        // mode off. Example: all flags true but multiAdsEnabled true gives null, and a "gamAd"
        // slot supplies the view instead.
        return if (featureConfig.adsConfig.gamAdEnabled && adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.gamAdEnabled && !featureConfig.multiAdsEnabled) {
            ArticleGamAdComposeView(context, null, 0, onSMAdShown).apply {
                // Posted with a 10 ms delay so initGamAdPlacement runs on the main thread after
                // the build returns.
                postDelayed({
                    initGamAdPlacement(this, featureConfig, content)
                }, 10)
            }
        } else {
            null
        }
    }

    private fun createRecirculationStoriesView(
        featureConfig: FeatureConfig,
        context: Context,
        articleViewConfig: ArticleViewConfig,
        moduleType: String,
        feedAdEnabled: Boolean
    ): ArticleSectionView? {
        // Each of the three module types is tied to its own config flag. An unknown module type,
        // or a disabled flag, gives null.
        return if ((moduleType == "MODULE_TYPE_READ_MORE_STORIES" && featureConfig.readMoreStoriesConfig.enabled) ||
            (moduleType == "MODULE_TYPE_RELATED_STORIES" && featureConfig.recirculationStoriesConfig.enabled) ||
            (moduleType == "MODULE_TYPE_ADDITIONAL_STORIES" && featureConfig.additionalStoriesConfig.enabled)) {
            // composeUIForRelatedStoriesSection selects the Compose view or the classic view. Both
            // receive the same module type, view config and feed-ad flag.
            if (featureConfig.composeUIForRelatedStoriesSection) {
                ArticleRecirculationStoriesComposeView(context, viewConfig = articleViewConfig, moduleType = moduleType, adsEnabled = feedAdEnabled)
            } else {
                ArticleRecirculationStoriesView(
                    context, null, 0, moduleType,
                    articleViewConfig,
                    feedAdEnabled
                )
            }
        } else null
    }

    private fun createCarouselView(
        featureConfig: FeatureConfig, context: Context
    ): ArticleCarouselView? {
        // Returns null, so the carousel is dropped, unless showCarouselView is set. Only the
        // default layout calls this.
        return if (featureConfig.showCarouselView)
            ArticleCarouselView(context, featureConfig, null, 0)
        else
            null
    }

    private fun createSummaryView(
        featureConfig: FeatureConfig, context: Context
    ): ArticleSummaryView? {
        // Created only when summary mode is on. filterUnsupportedSections removes it if the
        // content has no summaries.
        return if (featureConfig.summaryModeEnabled) ArticleSummaryView(context, null, 0) else null
    }

    private fun createXRayOrStockTickerView(
        featureConfig: FeatureConfig, content: ArticleContent, context: Context
    ): ArticleSectionView {
        // X-Ray section when enabled and entities exist, otherwise the stock ticker container
        return (if (featureConfig.xRayConfig.enabled) content.entities?.let {
            // X-Ray needs entities that are non-null and non-empty. The module is initialized with
            // the X-Ray config right after construction.
            if (it.isNotEmpty()) {
                ArticleXRaySectionView(context, null, 0).also {
                    it.initModule(featureConfig.xRayConfig)
                }
            } else {
                null
            }
        } else {
            // Never returns null. A disabled X-Ray, null entities or empty entities all fall back
            // to the stock ticker container.
            null
        }) ?: ArticleStockTickerViewContainer(context, null, 0)
    }

    /**
     * Called from the posted runnable in createGamAdView. It logs under the ViewLoadTime tag, then
     * starts placement with the default ad parameters.
     */
    private fun initGamAdPlacement(
        gamAdView: ArticleGamAdComposeView, featureConfig: FeatureConfig, content: ArticleContent
     )  {
        ViewUtils.logDebug("ViewLoadTime", "Gam Ads init")
        gamAdView.initAdPlacement(featureConfig, content)
    }

    /**
     * Called from the posted runnable for the top-level sponsored moments view. It logs, then
     * initializes with the default placement parameters.
     */
    private fun initSponsoredMomentsAdPlacement(
        smAdView: ArticleSponsoredMomentsAdComposeView, featureConfig: FeatureConfig, content: ArticleContent
    ) {
        ViewUtils.logDebug("ViewLoadTime", "SM Ads init")
        smAdView.initAdPlacement(featureConfig, content)
    }

    /**
     * Slot variant of the sponsored moments init. It passes the slot's ad unit name, position and
     * location, so each slot's view loads its own placement.
     */
    private fun initSlotSponsoredMomentsAdPlacement(
        smAdView: ArticleSponsoredMomentsAdComposeView, featureConfig: FeatureConfig, content: ArticleContent,
        slotInfo: SlotInfo
    ) {
        ViewUtils.logDebug("ViewLoadTime", "SM Ads init")
        smAdView.initAdPlacement(featureConfig, content, slotInfo.adUnitName, slotInfo.adPosition, slotInfo.adLocation)
    }
}
