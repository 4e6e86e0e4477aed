/*
 * Performs a one-time scroll to the landing index; shouldLanding is cleared first, so a null index
 * uses up the request without scrolling.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

private suspend inline fun scrollToLandingIndex(
    viewModel:    TwseCalendarViewModel,
    listState:    LazyListState,
    landingIndex: State<Int?>
) {
    if (viewModel.shouldLanding) {
        viewModel.shouldLanding = false
        landingIndex.value?.let { listState.scrollToItem(it) }
    }
}
