package com.yahoo.mobile.client.android.twstock.portfolio

/**
 * This class stores the data for the rows of the holding table.
 */
data class HoldingTableRowData(
    val holdings: List<PortfolioHoldingData>,
    val reset: Boolean
)
