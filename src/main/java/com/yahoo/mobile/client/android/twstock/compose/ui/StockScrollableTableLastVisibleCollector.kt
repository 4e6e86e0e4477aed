/*
 * Passes the last visible index from each emitted pair to a callback, but only when some items are
 * hidden and an index exists.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import kotlinx.coroutines.flow.FlowCollector

class StockScrollableTableLastVisibleCollector(
    private val updateLastVisibleIndex: (Int) -> Unit
) : FlowCollector<Pair<Boolean, Int?>> {
    override suspend fun emit(value: Pair<Boolean, Int?>) {
        val allItemVisible = value.first
        val lastVisibleIndex = value.second
        // A null index or a fully visible table leaves the last reported index unchanged.
        if (!allItemVisible && lastVisibleIndex != null) {
            updateLastVisibleIndex.invoke(lastVisibleIndex)
        }
    }
}
