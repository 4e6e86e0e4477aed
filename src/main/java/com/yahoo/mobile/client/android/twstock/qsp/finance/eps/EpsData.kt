/*
 * Pairs the chart points and table rows for one EPS result.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class EpsData(
    val chartData: List<EpsChartData>,
    val tableData: List<EpsTableData>
)
