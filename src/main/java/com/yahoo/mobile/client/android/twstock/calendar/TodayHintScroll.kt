/*
 * Brings today into view: when the first date's comparison to today is positive or the last date's
 * is negative, the view model re-lands on today's yyyy/MM/dd date; otherwise the list animates to
 * the default anchor and the landing date is cleared.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState

import com.yahoo.mobile.client.android.twstock.util.now

internal suspend fun scrollToToday(
    viewModel: TwseCalendarViewModel,
    listState: LazyListState
) {
    if (viewModel.currentFirstDateCompareToday > 0 || viewModel.currentLastDateCompareToday < 0) {
        viewModel.updateLandingDate(now("yyyy/MM/dd"))
    } else {
        val targetIndex = viewModel.defaultAnchorIndex
        listState.animateScrollToItem(targetIndex)
        viewModel.clearLandingDate()
    }
}
