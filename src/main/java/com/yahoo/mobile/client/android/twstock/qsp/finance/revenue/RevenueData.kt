/*
 * Bundles the chart points with the table rows for one revenue view.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

data class RevenueData(
    val chartData: List<RevenueChartData>,
    val tableData: List<RevenueTableData>
)
