/*
 * On each collected tick, copies the left list's first visible index and offset onto the right
 * list. While the left list is scrolling, it also reports them through onRowScroll. The emitted
 * value is ignored, and only the left state is read.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class LeftToRightScrollSync(
    private val leftScrollState: LazyListState,
    private val onRowScroll: (index: Int, offset: Int) -> Unit,
    private val rightScrollState: LazyListState,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Reports the position only while the left list itself is scrolling.
        if (leftScrollState.isScrollInProgress) {
            onRowScroll(
                leftScrollState.firstVisibleItemIndex,
                leftScrollState.firstVisibleItemScrollOffset,
            )
        }
        // Skipped while the right list is scrolling, so a gesture there is not overridden;
        // RightToLeftScrollSync handles that direction.
        if (!rightScrollState.isScrollInProgress) {
            rightScrollState.scrollToItem(
                leftScrollState.firstVisibleItemIndex,
                leftScrollState.firstVisibleItemScrollOffset,
            )
        }
    }
}
