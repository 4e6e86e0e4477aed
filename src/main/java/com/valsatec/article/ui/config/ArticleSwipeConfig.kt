package com.valsatec.article.ui.config

import com.valsatec.article.ui.swipe.ArticleSwipeItem

/**
 * Configuration options controlling the article swipe behavior
 * @param items: Collection of items that are used for the article swipe
 * @param selectedItemIndex: Index of selected item to start swipe with
 * @param showSwipeHintAnimation: Whether the swipe hint should be displayed initially
 * @param showSwipePageTransformations: Whether to run the theme based transformation changes for the pager
 */
data class ArticleSwipeConfig(
    val items: List<ArticleSwipeItem> = emptyList(),
    val selectedItemIndex: Int = 0,
    val showSwipeHintAnimation: Boolean = true,
    val showSwipePageTransformations: Boolean = true
) {
    private companion object {
        @Deprecated("No longer used")
        const val DEFAULT_SELECTED_ITEM = 0
    }
}
