/*
 * Groups margin-trading rows into three separate lists, for a chart, a table and accumulation
 * figures; each list defaults to empty, so any subset can be supplied.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import com.yahoo.mobile.client.android.twstock.model.PeriodSum

data class MarginTradingDetailData(
    val chartDataList: List<Data> = emptyList(),
    val tableDataList: List<Data> = emptyList(),
    val accumulationDataList: List<Data> = emptyList(),
) {
    /**
     * Each row holds one set of margin-trading figures; every field is nullable, so consumers must
     * handle a missing date, price, total, change or period sum.
     */
    data class Data(
        val date: String?,
        val price: String?,
        val priceChange: Double?,
        val marginTradingTotal: Double?,
        val marginTradingChange: Double?,  // 融資增減
        val marginTradingBuy: Double?,  // 融資買進
        val marginTradingSell: Double?,  // 融資賣出
        val marginTradingPayback: Double?,  // 現金償還
        val shortSaleTotal: Double?,
        val shortSaleChange: Double?,  // 融券增減
        val shortSaleBuy: Double?,  // 融券回補
        val shortSaleSell: Double?,  // 融券賣出
        val shortSaleRepay: Double?,  // 現券償還
        val lendingTotal: Double?,
        val lendingChange: Double?,
        val dayTradingTotal: Double?,  // 當沖
        val periodSum: PeriodSum?,
    )
}
