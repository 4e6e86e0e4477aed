package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

/**
 * @param date 此詳細交易數據的日期
 * @param totalOverbuyVolK 該日總買超量
 * @param totalOversellVolK 該日總賣超量
 * @param overbuyBrokers 該日買超券商列表
 * @param oversellBrokers 該日賣超券商列表
 */
data class BrokerTradingDetailData(
    val date: String?,
    val totalOverbuyVolK: Double?,
    val totalOversellVolK: Double?,
    // 該日買超
    val overbuyBrokers: List<BrokerListItem>,
    // 該日賣超
    val oversellBrokers: List<BrokerListItem>
)
