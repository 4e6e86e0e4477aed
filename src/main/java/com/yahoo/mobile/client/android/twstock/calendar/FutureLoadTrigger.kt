/*
 * Calls loadMoreFutureEvents once each time the last visible index passes the total item count
 * minus loadBuffer, unless the shared just-added flag is set, which it then clears.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal suspend inline fun collectFutureLoads(
    listState: LazyListState,
    loadBuffer: Int,
    itemJustAddedFuture: Ref.BooleanRef,
    viewModel: TwseCalendarViewModel
) {
    snapshotFlow {
        listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
    }.map { i ->
        if (i == null) {
            return@map false
        }
        val totalItemCount = listState.layoutInfo.totalItemsCount
        val triggerCount = if (totalItemCount == 0) {
            0
        } else {
            totalItemCount - loadBuffer
        }

        // Example: 50 items and a buffer of 5 give a trigger of 45, so index 46 loads once;
        // distinctUntilChanged blocks repeats until a false result re-arms it.
        if (i > triggerCount && totalItemCount > 0 && !itemJustAddedFuture.element) {
            true
        } else {
            // consume the just-added flag so a later scroll can trigger a load again
            itemJustAddedFuture.element = false
            false
        }
    }.distinctUntilChanged().filter { it }.collect {
        viewModel.loadMoreFutureEvents()
    }
}
