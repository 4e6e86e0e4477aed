/*
 * Wraps the detail chart's rows, which default to an empty list.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class InstitutionalInvestorsDetailChartData(
        val chartItemList: List<ChartData> = listOf()
)
