/*
 * Pairs the per-period chart points with the table rows of one income-statement result.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

data class IncomeStatementData(val chartData: List<IncomeStatementChartData>, val tableData: List<IncomeStatementTableData>)
