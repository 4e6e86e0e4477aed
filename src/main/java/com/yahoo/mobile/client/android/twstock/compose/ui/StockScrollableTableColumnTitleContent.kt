/*
 * Wraps a column-title lambda as a BoxScope invoke operator that passes on the receiving scope and
 * the given column index.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class StockScrollableTableColumnTitleContent(
    private val columnTitleContent: @Composable BoxScope.(columnIndex: Int) -> Unit,
) {

    @Composable
    operator fun BoxScope.invoke(columnIndex: Int) = columnTitleContent.invoke(this, columnIndex)
}
