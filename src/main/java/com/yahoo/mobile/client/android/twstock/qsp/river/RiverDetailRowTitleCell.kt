/*
 * Renders a scrollable-table row header showing the date of the river entry at rowIndex, formatted
 * with the year/month pattern.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableRowTitleText
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString

internal class RiverDetailRowTitleCell(
    private val perRiverList: List<RiverUiModel.Rivers>,
) {
    @Composable
    operator fun invoke(cellScope: BoxScope, rowIndex: Int) {
        // getOrNull plus safe calls turn an out-of-range row or a null date into null, which goes
        // to StringUtils.orDataEmpty instead of throwing.
        cellScope.StockScrollableTableRowTitleText(
            StringUtils.orDataEmpty(perRiverList.getOrNull(rowIndex)?.date?.getFormattedTimeFromUtcString("yyyy/MM"))
        )
    }
}
