/*
 * Holds the chart rows, the date of the last day, and that day's buy/sell entries for each
 * investor type.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class InstitutionalInvestorsData(
        val chartItemList: List<ChartData>,
        // 最後一天
        val date: String?,
        /**
         * 最新買賣超，各法人分開項目陣列
         * */
        val latestDayBuySellData: List<BuySellData>
)
