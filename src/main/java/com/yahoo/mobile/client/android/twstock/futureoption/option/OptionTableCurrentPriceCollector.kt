/*
 * Works out where the current-price label should sit over the option table's scrolling list, and
 * writes its top position into shared Compose state on each emission from the flow.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class OptionTableCurrentPriceCollector(
    private val currentPriceLabelIndex: Int,
    private val verticalScrollState: LazyListState,
    private val dataRowHeightPx: Int,
    private val labelHeightPx: Int,
    private val currentPriceLabelTop: MutableState<Int?>
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (currentPriceLabelIndex >= 0) {
            // Only visible items are searched. The top is the row's offset plus one row height,
            // minus half the label height, which centres the label on the row's bottom edge. For
            // example, offset 120, row 40 and label 20 give 150.
            verticalScrollState.layoutInfo.visibleItemsInfo
                .firstOrNull { item -> item.index == currentPriceLabelIndex }
                ?.let { info ->
                    currentPriceLabelTop.value = info.offset + dataRowHeightPx - labelHeightPx / 2
                } ?: run {
                // The row is scrolled out of view, so the position is cleared.
                currentPriceLabelTop.value = null
            }
        } else {
            // A negative index means no row is marked.
            currentPriceLabelTop.value = null
        }
    }
}
