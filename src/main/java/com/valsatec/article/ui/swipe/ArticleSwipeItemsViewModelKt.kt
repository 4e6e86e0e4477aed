/*
 * Suspends, collecting every swipe config until cancelled. A null view model returns at once.
 */
package com.valsatec.article.ui.swipe

internal suspend fun ArticleSwipeItemsViewModel?.collectItems(onItems: (swipeItems: ArticleSwipeItemsViewModel.SwipeConfig) -> Unit) {
    this?.swipeItemsStateFlow?.collect {
        onItems(it)
    }
}
