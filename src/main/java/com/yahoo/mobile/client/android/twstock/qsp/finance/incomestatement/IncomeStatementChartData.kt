/*
 * Holds one period's income-statement figures for the chart; the date and every amount are
 * nullable, so each consumer must handle a missing field separately.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

data class IncomeStatementChartData(val date: String?,
        // 營業收入
                                    val revenue: Double?,
        // 毛利
                                    val grossProfit: Double?,
        // 營業費用
                                    val operatingExpenses: Double?,
        // 營業利益
                                    val operatingProfit: Double?,
        // 淨利
                                    val netIncome: Double?)
