package com.yahoo.mobile.client.android.twstock.compose.ui

/**
 * Contains all design specs.
 */
data class StockScrollableTableUiSpec(
    val columnSize: Int,
    val rowSize: Int,
    val cornerWidthInDp: Int,
    val columnWidthInDpList: List<Int>,
    val headerRowHeightInDp: Int,
    val dataRowHeightInDp: Int,
)
