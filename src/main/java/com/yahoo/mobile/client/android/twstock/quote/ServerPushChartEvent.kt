/*
 * Holds one pushed chart update for a symbol as nullable fields, with bar values kept as strings
 * and trading periods as a list of lists.
 */
package com.yahoo.mobile.client.android.twstock.quote

/**
 * Chart 更新事件
 */
data class ServerPushChartEvent(
    val symbol: String?,
    val period: String?,
    val previousClose: Double?,
    val chart: List<Chart>?,
    val tradingPeriods: List<List<TradingPeriod>>?
) : SseEvent {
    /**
     * A null symbol prints as "null" in this log tag.
     */
    override val compactLogText: String get() = "[CHART]($symbol)"
    
    data class Chart(
        val endTime: String?,
        val open: String?,
        val close: String?,
        val high: String?,
        val low: String?,
        val volumeK: String?,
        val turnoverK: String?
    )
    
    data class TradingPeriod(
        val start: Long?,
        val end: Long?
    )
}
