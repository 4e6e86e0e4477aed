/*
 * One chart period: a date string plus five nullable cash-flow values, where null means the value
 * is missing.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

data class CashFlowStatementChartData(
    val date: String?,
    val operatingCashFlow: Double?,
    val investingCashFlow: Double?,
    val financingCashFlow: Double?,
    val freeCashFlow: Double?,
    val netCashFlow: Double?
)
