/*
 * One chart point: a date string plus nullable revenue and growth figures.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

data class RevenueChartData(
    val date: String,
    val revenue: Double?,
    val lastYearRevenue: Double?,
    val revenueMoM: Double?,
    val revenueQoQ: Double?,
    val revenueYoY: Double?
)
