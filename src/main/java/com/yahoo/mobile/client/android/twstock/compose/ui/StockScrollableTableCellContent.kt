/*
 * Binds a cell-drawing lambda to one fixed row, so each cell is drawn by supplying only its column
 * index.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableCellContent(
    private val cellContent: @Composable BoxScope.(rowIndex: Int, columnIndex: Int) -> Unit,
    private val rowIndex: Int,
) {

    @Composable
    operator fun BoxScope.invoke(columnIndex: Int) = cellContent.invoke(this, rowIndex, columnIndex)
}
