package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

/**
 * Wrap all Balance Sheet data needed in UI
 * [summaryChartData] for LineChart presentation.
 * [summaryTableData] for Table presentation.
 * [totalAssetsChartData] for LineChart presentation.
 * [totalAssetsTableData] for Table presentation.
 * [liabilitiesChartData] for LineChart presentation.
 * [liabilitiesTableData] for Table presentation.
 * [equityChartData] for LineChart presentation.
 * [equityTableData] for Table presentation.
 */
data class BalanceSheetData(
    val summaryChartData: List<BalanceSheetChartData.SummaryData>,
    val totalAssetsChartData: List<BalanceSheetChartData.TotalAssetsData>,
    val liabilitiesChartData: List<BalanceSheetChartData.LiabilitiesData>,
    val equityChartData: List<BalanceSheetChartData.EquityData>,

    val summaryTableData: BalanceSheetTableData.SummaryData,
    val totalAssetsTableData: BalanceSheetTableData.TotalAssetsData,
    val liabilitiesTableData: BalanceSheetTableData.LiabilitiesData,
    val equityTableData: BalanceSheetTableData.EquityData
)
