package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

/**
 * 信用交易概況資料
 */
data class MarginSummaryData(

    val date: String?,
    // 融資增加
    val financingChange: Double?,
    // 融資餘額
    val financingTotal: Double?,
    // 融資使用率
    val financingUsage: Double?,
    // 融資 趨勢線 文字
    val financingTrendText: String?,
    // 融資 趨勢線狀態 text
    val financingTrendNow: String?,

    // 融券增加
    val shortChange: Double?,
    val shortTotal: Double?,
    val shortUsage: Double?,
    val shortTrendText: String?,
    val shortTrendNow: String?,
    val dayTradingVol: Double?,
    // 券資比
    val shortFinancingPercent: Double?,
    // 券資比趨勢 文字
    val shortFinancingTrendText: String?
)
