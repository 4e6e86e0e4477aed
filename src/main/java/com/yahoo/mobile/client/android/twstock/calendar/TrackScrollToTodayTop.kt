/*
 * Works like the bottom tracker for the top button: snapshotFlow recomputes visibility from the
 * first visible index and view-model state, distinctUntilChanged suppresses repeats, and the
 * collector stores each change.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend inline fun trackScrollToTodayTop(
    viewModel:            TwseCalendarViewModel,
    listState:            LazyListState,
    showScrollToTodayTop: MutableState<Boolean>
) {
    snapshotFlow { isScrollToTodayTopVisible(viewModel, listState) }
        .distinctUntilChanged()
        .collect(
            ScrollToTodayTopCollector(
                showScrollToTodayTop = showScrollToTodayTop
            )
        )
}

private inline fun isScrollToTodayTopVisible(
    viewModel: TwseCalendarViewModel, listState: LazyListState
): Boolean {
    // Because && binds tighter than ||, a first loaded date after today shows the button alone;
    // otherwise today must be loaded and above the view, e.g. nextDefaultAnchorIndex 5 and
    // firstVisibleItemIndex 8 gives 4 < 8.
    return viewModel.isTodayEventsLoaded() &&
        viewModel.nextDefaultAnchorIndex - 1 < listState.firstVisibleItemIndex ||
        viewModel.currentFirstDateCompareToday > 0
}

// Shows or hides the scroll-to-today button with each visibility change
private class ScrollToTodayTopCollector(
    private val showScrollToTodayTop: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        showScrollToTodayTop.value = value
    }
}
