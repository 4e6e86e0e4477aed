/*
 * Binds a fixed row index to a cell composable; calling it with a BoxScope and a column index
 * draws that one cell.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableCell(
    private val cellContent: @Composable BoxScope.(Int, Int) -> Unit,
    private val rowIndex: Int
) {
    @Composable
    operator fun invoke(scope: BoxScope, columnIndex: Int) {
        scope.cellContent(rowIndex, columnIndex)
    }
}
