/*
 * Carries one broker summary: a nullable date, volume totals and ratio, alongside two non-null
 * broker lists for overbuy and oversell.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

data class BrokerSummaryData(
    val date: String?,
    val totalOverbuyVolK: Double?,
    val totalOversellVolK: Double?,
    val totalOverSumVolK: Double?,
    val tradeVolumeRatio: Double?, // 成交量比
    
    // 主力買超
    val overbuyBrokers: List<BrokerListItem>,
    // 主力賣超
    val oversellBrokers: List<BrokerListItem>
)
