/*
 * Holds the settings for an article's engagement bar: switches for the bar, copy link, font size,
 * sharing and comment counts, plus the flex item and its icons, custom items, an item listener and
 * an icon limit. An instance can come from the data class constructor with named defaults, or from
 * the nested Builder. Each Builder setter stores one value and returns the same Builder for
 * chaining, and build() then copies every stored value into a new instance.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.enums.EngagementBarFlexItem
import com.valsatec.article.ui.interfaces.IArticleEngagementBarItemListener

data class EngagementBarConfig(
    val enabled: Boolean = true,
    val copyLinkEnabled: Boolean = true,
    val flexItem: EngagementBarFlexItem = EngagementBarFlexItem.NONE,
    val fontSizeFeatureEnabled: Boolean = true,
    val shareFeatureEnabled: Boolean = false,
    val engagementBarCustomItems: List<EngagementBarCustomItem>? = null,
    val commentsCountEnabled: Boolean = false,
    val engagementBarItemListener: IArticleEngagementBarItemListener? = null,
    val flexItemIcons: HashMap<String, Int>? = null,
    val engagementBarMaxIconCount: Int = 3,
    val showOnlyCommentsCount: Boolean = false
) {
    class Builder {
        private var enabled = true
        private var copyLinkEnabled = true
        /**
         * Starts at true, while the constructor default is false, so Builder().build() turns
         * sharing on but EngagementBarConfig() leaves it off.
         */
        private var shareFeatureEnabled = true
        private var engagementBarMaxIconCount = 3
        private var flexItem: EngagementBarFlexItem = EngagementBarFlexItem.NONE
        private var fontSizeFeatureEnabled = true
        /**
         * Stays null, not an empty list, unless engagementBarCustomItems() is called.
         */
        private var engagementBarCustomItems: List<EngagementBarCustomItem>? = null
        private var commentsCountEnabled = false
        private var engagementBarItemListener: IArticleEngagementBarItemListener? = null
        private var flexItemIcons: HashMap<String, Int>? = null
        private var showOnlyCommentsCount = false

        fun copyLinkEnabled(copyLinkEnabled: Boolean) = apply { this.copyLinkEnabled = copyLinkEnabled }

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun shareFeatureEnabled(shareFeatureEnabled: Boolean) = apply { this.shareFeatureEnabled = shareFeatureEnabled }

        fun engagementBarMaxIconCount(engagementBarMaxIconCount: Int) = apply { this.engagementBarMaxIconCount = engagementBarMaxIconCount }

        fun flexItem(flexItem: EngagementBarFlexItem) = apply { this.flexItem = flexItem }

        /**
         * Internal, so only code in the same module can switch the font size feature off through
         * the Builder.
         */
        internal fun fontSizeFeatureEnabled(fontSizeFeatureEnabled: Boolean) = apply { this.fontSizeFeatureEnabled = fontSizeFeatureEnabled }

        fun engagementBarCustomItems(engagementBarCustomItems: List<EngagementBarCustomItem>) = apply { this.engagementBarCustomItems = engagementBarCustomItems }

        fun commentsCountEnabled(commentsCountEnabled: Boolean) = apply { this.commentsCountEnabled = commentsCountEnabled }

        fun engagementBarItemListener(listener: IArticleEngagementBarItemListener) = apply { this.engagementBarItemListener = listener }

        fun flexItemIcons(flexItemIcons: HashMap<String, Int>) = apply { this.flexItemIcons = flexItemIcons }

        fun engagementBarShowOnlyCommentsCount(engagementBarShowOnlyCommentsCount: Boolean) = apply { this.showOnlyCommentsCount = engagementBarShowOnlyCommentsCount }

        /**
         * Passes the values by position in the constructor's parameter order. Reordering those
         * parameters, several of which are Booleans, would silently swap values without a compile
         * error.
         */
        fun build() = EngagementBarConfig(enabled, copyLinkEnabled, flexItem, fontSizeFeatureEnabled, shareFeatureEnabled, engagementBarCustomItems, commentsCountEnabled, engagementBarItemListener, flexItemIcons, engagementBarMaxIconCount, showOnlyCommentsCount)
    }
}
