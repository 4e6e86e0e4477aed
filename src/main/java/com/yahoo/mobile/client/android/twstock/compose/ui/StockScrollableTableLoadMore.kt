/*
 * Calls loadMore when the given row is close to the end of the table.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

fun StockScrollableTableLoadMore(
    rowIndex: Int,
    uiSpec: StockScrollableTableUiSpec,
    loadMore: () -> Unit
) {
    // Request more rows once the row is within 10 rows of the end
    if (rowIndex + 10 >= uiSpec.rowSize) {
        // With rowSize 50, rowIndex 40 triggers this (40 + 10 >= 50), but rowIndex 39 does not.
        loadMore.invoke()
    }
}
