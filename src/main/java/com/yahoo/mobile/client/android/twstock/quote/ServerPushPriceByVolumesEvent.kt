/*
 * Carries a pushed per-price volume breakdown for one symbol, along with its current and opening
 * prices as nullable strings.
 */
package com.yahoo.mobile.client.android.twstock.quote

/**
 * Price By Volumes 更新事件
 */
data class ServerPushPriceByVolumesEvent(
    val symbol: String?,
    val price: String?,           // 當前價格
    val openPrice: String?,       // 開盤價
    val priceByVolumes: List<PriceByVolume>?
) : SseEvent {
    override val compactLogText: String get() = "[PRICE_BY_VOLUMES]($symbol)"
    
    /**
     * One row of the breakdown. Its values are left as unparsed strings.
     */
    data class PriceByVolume(
        val price: String?,           // 價格
        val volumeK: String?,         // 成交量（千股）
        val volumePercent: String?    // 佔比百分比
    )
}
