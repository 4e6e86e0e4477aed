/*
 * Draws one body cell of the river detail table for the record at rowIndex. Column 0 shows its
 * additionalColumnValue and column 1 its average price.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableCellText
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class RiverDetailValueCell(private val perRiverList: List<RiverUiModel.Rivers>) {
    @Composable
    operator fun invoke(boxScope: BoxScope, rowIndex: Int, columnIndex: Int) {
        // Every column past 1 gets an empty string. A missing row or value passes null to
        // orDataEmpty instead of throwing.
        val describeContents = when (columnIndex) {
            0 -> StringUtils.orDataEmpty(perRiverList.getOrNull(rowIndex)?.river?.additionalColumnValue)
            1 -> StringUtils.orDataEmpty(perRiverList.getOrNull(rowIndex)?.avgPrice)
            else -> ""
        }
        boxScope.StockScrollableTableCellText(describeContents)
    }
}
