/*
 * Bundles the chart rows and the table data from one load.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

data class CashFlowStatementData(
    val chartData: List<CashFlowStatementChartData>,
    val tableData: CashFlowStatementTableData
)
