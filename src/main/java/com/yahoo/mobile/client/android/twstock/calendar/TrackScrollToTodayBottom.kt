/*
 * Keeps the bottom scroll-to-today button in step with the list: snapshotFlow re-evaluates
 * visibility when snapshot state it reads changes, distinctUntilChanged drops repeats, and the
 * collector writes each change into showScrollToTodayBottom.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend inline fun trackScrollToTodayBottom(
    listState:               LazyListState,
    viewModel:               TwseCalendarViewModel,
    showScrollToTodayBottom: MutableState<Boolean>
) {
    snapshotFlow { isScrollToTodayBottomVisible(listState, viewModel) }
        .distinctUntilChanged()
        .collect(
            ScrollToTodayBottomCollector(
                showScrollToTodayBottom = showScrollToTodayBottom
            )
        )
}

private inline fun isScrollToTodayBottomVisible(
    listState: LazyListState, viewModel: TwseCalendarViewModel
): Boolean {
    val lastIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index

    // With no visible items there is no index to compare against, so the button stays hidden.
    if (lastIndex != null) {
        // Visible when today's anchor lies below the last visible item, e.g. lastIndex 10 and
        // defaultAnchorIndex 15, or when loaded dates end before today while today-or-later events
        // exist.
        return (viewModel.isTodayEventsLoaded() && viewModel.defaultAnchorIndex > lastIndex) ||
            (viewModel.currentLastDateCompareToday < 0 && viewModel.isTodayOrAfterEventsExist())
    }
    return false
}

// Shows or hides the scroll-to-today button with each visibility change
private class ScrollToTodayBottomCollector(
    private val showScrollToTodayBottom: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        showScrollToTodayBottom.value = value
    }
}
