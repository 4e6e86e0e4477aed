package com.valsatec.article.ui.config

import com.valsatec.article.ui.R
import com.valsatec.article.ui.constants.RelatedStoryDefaultHeaderTheme
import com.valsatec.article.ui.constants.RelatedStoryHeaderTheme
import com.valsatec.article.ui.constants.RelatedStorySportsHeaderTheme
import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate

/**
 * This class is a helper class for the Related Stories feature. The primary purpose of this
 * is to provide an idiomatic way to configure Related Stories.
 *
 * @param debugMode Boolean true if debugging is enabled.
 * @param publisherLogosEnabled Boolean whether publisher logos are shown.
 * @param adConfig RelatedStoriesAdConfig ad configuration options.
 * @param customViewStyle HashMap<RelatedStoriesCustomViewStyle, Int> custom view style configuration options. [RelatedStoriesCustomViewStyle]
 * @param customStoryLayoutId Int custom layout id option for customizing a story cell.
 * @param viewHeaderLabel String label for the view header.
 * @param viewHeaderIconEnabled Boolean whether the view icon is shown.
 * @param viewDelegate IRelatedStoriesViewDelegate instance that will display the view and receive view lifecycle events.
 * @param headerTheme RelatedStoryHeaderTheme
 * @param headerDividerRedesign Flag to check if the header divider is redesigned.
 * @param sportsCellsRedesign Flag to check if the sports item cells are redesigned.
 * @param customCell Flag to check if a custom story cell is used.
 */
data class RelatedStoriesFeatureConfig(
    val debugMode: Boolean = false,
    val publisherLogosEnabled: Boolean = false,
    val adConfig: RelatedStoriesAdConfig = RelatedStoriesAdConfig(),
    val customViewStyle: HashMap<RelatedStoriesCustomViewStyle, Int> = hashMapOf(
        RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR to R.color.article_ui_sdk_related_background,
        RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR to R.color.article_ui_sdk_related_title_decoration_color
    ),
    val customStoryLayoutId: Int = R.layout.article_ui_sdk_related_story_item,
    val viewHeaderLabel: String? = "",
    val viewHeaderIconEnabled: Boolean = true,
    val viewDelegate: IRelatedStoriesViewDelegate? = null,
    val headerTheme: RelatedStoryHeaderTheme = RelatedStoryDefaultHeaderTheme,
    val headerDividerRedesign: Boolean = false,
    val sportsCellsRedesign: Boolean = false,
    val customCell: Boolean = false
) {
    /**
     * Builder class for RelatedStoriesFeatureConfig
     *
     * @see [RelatedStoriesFeatureConfig]
     */
    class Builder {
        private var debugMode: Boolean = false
        private var publisherLogosEnabled: Boolean = false
        private var adConfig: RelatedStoriesAdConfig = RelatedStoriesAdConfig()
        /**
         * Each Builder gets its own map, and build passes this same instance to the config rather
         * than a copy.
         */
        private var customViewStyleConfig: HashMap<RelatedStoriesCustomViewStyle, Int>  =
            hashMapOf(
                RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR to R.color.article_ui_sdk_related_background,
                RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR to R.color.article_ui_sdk_related_title_decoration_color
            )
        private var customViewId: Int = R.layout.article_ui_sdk_related_story_item
        /**
         * Stays an empty string unless set. The setter accepts only non-null text.
         */
        private var viewHeaderLabel: String? = ""
        private var viewHeaderIconEnabled: Boolean = true
        private var viewDelegate: IRelatedStoriesViewDelegate? = null
        private var headerTheme: RelatedStoryHeaderTheme = RelatedStoryDefaultHeaderTheme
        private var headerDividerRedesign: Boolean = false
        private var sportsCellsRedesign = false
        private var customCell = false

        /**
         * Whether to enable debug mode. [debugMode]
         */
        fun debugMode(debugMode: Boolean) = apply {
            this.debugMode = debugMode
        }

        fun publisherLogosEnabled(publisherLogosEnabled: Boolean) = apply {
            this.publisherLogosEnabled = publisherLogosEnabled
        }

        /**
         * Ad configuration options. [RelatedStoriesAdConfig]
         */
        fun adConfig(adConfig: RelatedStoriesAdConfig) = apply {
            this.adConfig = adConfig
        }

        /**
         * Custom view styling configuration options. [RelatedStoriesCustomViewStyle]
         */
        fun customViewStyleConfig(customViewStyleConfig: HashMap<RelatedStoriesCustomViewStyle, Int>) =
            apply {
                // Replaces the whole map rather than merging, so any style left out of the new map
                // loses its default color.
                this.customViewStyleConfig = customViewStyleConfig
            }

        /**
         * Override the related stories story cell layout. [customViewId]
         */
        fun customStoryLayoutId(customViewId: Int) = apply {
            this.customViewId = customViewId
            // Any layout other than the default, including the v2 layout, turns customCell on.
            // Going back to the default layout never turns it off, so call customCell(false) if
            // that is needed.
            if (customViewId != R.layout.article_ui_sdk_related_story_item) {
                customCell(true)
            }
        }

        /**
         * Set the text for the view header.
         */
        fun viewHeaderLabel(viewHeaderLabel: String) = apply {
            this.viewHeaderLabel = viewHeaderLabel
        }

        /**
         * Whether to show or hide the view icon.
         */
        fun viewHeaderIconEnabled(viewHeaderIconEnabled: Boolean) = apply {
            this.viewHeaderIconEnabled = viewHeaderIconEnabled
        }

        /**
         * Delegate which handles the managing of the view within a view hierarchy, and also reports lifecycle events.
         * If not supplied, the default related stories view will be used to display stories.
         */
        fun viewDelegate(viewDelegate: IRelatedStoriesViewDelegate) = apply {
            this.viewDelegate = viewDelegate
        }

        fun headerDividerRedesign(headerDividerRedesign: Boolean) = apply {
            this.headerDividerRedesign = headerDividerRedesign
        }

        fun headerTheme(headerTheme: RelatedStoryHeaderTheme) = apply {
            this.headerTheme = headerTheme
        }

        fun sportsCellsRedesign(sportsCellsRedesign: Boolean) = apply {
            this.sportsCellsRedesign = sportsCellsRedesign
            // Only true does more than set the flag: it overwrites any layout and header theme set
            // earlier. False leaves them as they are and does not restore the defaults. Calling
            // customStoryLayoutId or headerTheme afterwards replaces these values again.
            if (this.sportsCellsRedesign) {
                this.customViewId = R.layout.article_ui_sdk_story_item_v2
                this.headerTheme = RelatedStorySportsHeaderTheme
            }
        }

        /**
         * Can be set to false even while a non-default layout is in use. Nothing here checks the
         * flag against the layout.
         */
        fun customCell(customCell: Boolean) = apply {
            this.customCell = customCell
        }

        fun build(): RelatedStoriesFeatureConfig {
            // The arguments are positional and must follow the constructor's parameter order.
            return RelatedStoriesFeatureConfig(
                debugMode, publisherLogosEnabled, adConfig, customViewStyleConfig, customViewId, viewHeaderLabel, viewHeaderIconEnabled,
                viewDelegate, headerTheme, headerDividerRedesign, sportsCellsRedesign, customCell
            )
        }
    }
}
