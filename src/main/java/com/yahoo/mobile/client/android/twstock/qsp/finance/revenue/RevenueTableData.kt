/*
 * Holds one table row of revenue figures for a date label; each figure may be null when absent.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

data class RevenueTableData(
    val date: String,
    val revenue: Double?,
    val revenueAcc: Double?,
    val lastYearRevenue: Double?,
    val lastYearRevenueAcc: Double?,
    val revenueMoM: Double?,
    val revenueQoQ: Double?,
    val revenueYoY: Double?,
    val revenueYoYAcc: Double?,
)
