/*
 * Draws a scrollable-table column header from the title at columnIndex; an index past the end of
 * tableColumns throws.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScrollableTableColumnTitleText

class RiverDetailColumnTitleCell(private val tableColumns: List<String>) {
    @Composable
    operator fun invoke(boxScope: BoxScope, columnIndex: Int) {
        boxScope.StockScrollableTableColumnTitleText(tableColumns[columnIndex])
    }
}
