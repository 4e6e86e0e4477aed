package com.yahoo.mobile.client.android.twstock.calendar

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreTriggerCollector(
    private val collector:             FlowCollector<Boolean>,
    private val listState:             LazyListState,
    private val loadBuffer:            Int,
    private val itemJustAddedFuture:   Ref.BooleanRef
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null means nothing is visible, and it never triggers.
        val lastVisibleIndex = value ?: 0
        val itemsCount = listState.layoutInfo.totalItemsCount

        // True when the last visible item is within loadBuffer of the end, unless items were just added
        val trigger = value != null && lastVisibleIndex >= (itemsCount - 1 - loadBuffer) &&
            !itemJustAddedFuture.element

        // The suppression covers one emission only. With 50 items and loadBuffer 5, index 44 then
        // triggers.
        itemJustAddedFuture.element = false
        collector.emit(trigger)
    }
}
