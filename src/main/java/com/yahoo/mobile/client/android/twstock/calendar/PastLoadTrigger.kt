/*
 * Calls loadMorePastEvents once each time the first visible index enters the top loadBuffer items,
 * unless the shared just-added flag is set, which it then clears.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal suspend inline fun collectPastLoads(
    listState: LazyListState,
    loadBuffer: Int,
    itemJustAddedPast: Ref.BooleanRef,
    viewModel: TwseCalendarViewModel
) {
    snapshotFlow {
        listState.firstVisibleItemIndex
    }.map { i ->
        // the just-added flag is consumed on every index change
        (i <= loadBuffer && !itemJustAddedPast.element).also {
            itemJustAddedPast.element = false
        }
    }.distinctUntilChanged().filter { it }.collect {
        viewModel.loadMorePastEvents()
    }
}
