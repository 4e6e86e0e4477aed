/*
 * Holds the swipe items and selected position in one StateFlow. Each updateItems call replaces
 * both together.
 */
package com.valsatec.article.ui.swipe

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

internal class ArticleSwipeItemsViewModel : ViewModel() {
    /**
     * A position of -1 means no selection. The initial state is an empty list with -1.
     */
    data class SwipeConfig(val swipeItems: List<ArticleSwipeItem>, val selectedItemPosition: Int = -1)

    val swipeItemsStateFlow: MutableStateFlow<SwipeConfig> =
        MutableStateFlow(SwipeConfig(emptyList()))

    val currentData: SwipeConfig
        get() = swipeItemsStateFlow.value

    fun updateItems(items: List<ArticleSwipeItem>, index: Int) {
        swipeItemsStateFlow.value = SwipeConfig(items, index)
    }
}
