/*
 * Carries pushed per-time trade rows for one symbol. Every field is nullable and numeric values
 * stay strings.
 */
package com.yahoo.mobile.client.android.twstock.quote

/**
 * Price By Times 更新事件
 */
data class ServerPushPriceByTimesEvent(
    val symbol: String?,
    val priceByTimes: List<PriceByTime>?
) : SseEvent {
    /**
     * Only the symbol goes into the log tag, not the rows.
     */
    override val compactLogText: String get() = "[PRICE_BY_TIMES]($symbol)"
    
    data class PriceByTime(
        val id: String?,
        val timestamp: String?,
        val bid: String?,           // 委買價
        val ask: String?,           // 委賣價
        val price: String?,         // 成交價
        val volumeK: String?        // 成交量（千股）
    )
}
