/*
 * Wraps a column-title composable so callers invoke it with a BoxScope and the index of the column
 * to draw.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableColumnTitle(
    private val columnTitleContent: @Composable BoxScope.(Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: BoxScope, columnIndex: Int) {
        scope.columnTitleContent(columnIndex)
    }
}
