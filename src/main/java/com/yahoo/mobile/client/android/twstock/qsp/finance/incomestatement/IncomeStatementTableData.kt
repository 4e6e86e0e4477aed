/*
 * One row of income statement figures for a date; every field may be null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

data class IncomeStatementTableData(
    val date: String?,
    val revenue: Double?,
    val grossProfit: Double?,
    val operatingExpenses: Double?,
    val operatingProfit: Double?,
    val netIncome: Double?
)
