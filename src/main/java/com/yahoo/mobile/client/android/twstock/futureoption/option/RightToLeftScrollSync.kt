/*
 * Mirrors LeftToRightScrollSync in the other direction. Each tick copies the right list's first
 * visible index and offset onto the left list. While the right list is scrolling, it also passes
 * them to onRowScroll. The emitted Int itself is never used.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class RightToLeftScrollSync(
    private val rightScrollState: LazyListState,
    private val onRowScroll: (index: Int, offset: Int) -> Unit,
    private val leftScrollState: LazyListState,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // The callback fires only while the right list is actively scrolling.
        if (rightScrollState.isScrollInProgress) {
            onRowScroll(
                rightScrollState.firstVisibleItemIndex,
                rightScrollState.firstVisibleItemScrollOffset,
            )
        }
        // Leaves the left list alone while it is scrolling, so a gesture there keeps control.
        if (!leftScrollState.isScrollInProgress) {
            leftScrollState.scrollToItem(
                rightScrollState.firstVisibleItemIndex,
                rightScrollState.firstVisibleItemScrollOffset,
            )
        }
    }
}
