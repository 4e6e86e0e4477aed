/*
 * Immutable snapshot carried by the Success state of the institutional-investor flow. It holds
 * chart points, the latest trading date as yyyy/MM/dd or null, the latest day's four buy/sell
 * rows, and one row per trading day.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.BuySellData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.ChartData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InvestorsBuySellData

@StabilityInferred(parameters = 0)
data class MarketInstitutionalInvestorsData(
    val marketChartItemList: List<ChartData>,
    val date: String?,
    val latestDayBuySellData: List<BuySellData>,
    val dailyInstitutionalInvestorData: List<InvestorsBuySellData>
)
