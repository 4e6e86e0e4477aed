/*
 * Draws a row header in the river detail table that shows the row's month, formatted as yyyy/MM.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableRowTitleText
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString

class RiverDetailDateCell(private val perRiverList: List<RiverUiModel.Rivers>) {
    @Composable
    operator fun invoke(boxScope: BoxScope, rowIndex: Int) {
        // If the row index is out of range or the date is missing, null is passed to
        // StringUtils.orDataEmpty, so no lookup can throw.
        val date = StringUtils.orDataEmpty(
            perRiverList.getOrNull(rowIndex)?.date?.getFormattedTimeFromUtcString("yyyy/MM")
        )
        boxScope.StockScrollableTableRowTitleText(date)
    }
}
