/*
 * Carries one quote update pushed from the server as an SseEvent, made of a nullable symbol and a
 * nested Quote snapshot in which every value is optional, so any field may be missing from a given
 * push. The class only holds data and a short log label, with no parsing or validation.
 */
package com.yahoo.mobile.client.android.twstock.quote

/**
 * Both properties are nullable, so consumers must handle an event with no symbol or no quote;
 * being a data class, equality, hashing and copy cover both.
 */
data class ServerPushQuoteEvent(
    val symbol: String?,
    val quote: Quote?,
) : SseEvent {
    /**
     * Computed on each read from symbol alone; a Kotlin string template renders a null symbol as
     * the text null, giving [QUOTE](null), and quote values never reach the log.
     */
    override val compactLogText: String get() = "[QUOTE]($symbol)"

    /**
     * Prices, sizes and volumes stay as strings, while counts are Int, the limit flags Boolean and
     * time Long; nothing here converts or checks them. Order-book depth is flattened into five
     * numbered ask and bid price fields, each paired with the size field of the same index, e.g.
     * ask3 with askSize3.
     */
    data class Quote(
        val price: String?,
        val openPrice: String?,
        val previousClose: String?,
        val change: String?,
        val changePercent: String?,
        val turnoverK: String?,
        val amplitude: String?,
        val dayHighPrice: String?,
        val dayLowPrice: String?,
        val dayVolumeK: String?,
        val singleVolumeK: String?,
        val tradeOnType: String?,
        val estimatedTurnoverK: String?,
        val estimatedVolumeK: String?,
        val limitHighPrice: String?,
        val limitLowPrice: String?,
        val limitUp: Boolean?,
        val limitDown: Boolean?,

        val ask1: String?,
        val ask2: String?,
        val ask3: String?,
        val ask4: String?,
        val ask5: String?,
        val askSize1: String?,
        val askSize2: String?,
        val askSize3: String?,
        val askSize4: String?,
        val askSize5: String?,
        val bid1: String?,
        val bid2: String?,
        val bid3: String?,
        val bid4: String?,
        val bid5: String?,
        val bidSize1: String?,
        val bidSize2: String?,
        val bidSize3: String?,
        val bidSize4: String?,
        val bidSize5: String?,
        val bidCount: Int?,
        val askCount: Int?,
        val dealCount: Int?,
        val bidVolumeK: String?,
        val askVolumeK: String?,
        val dealVolumeK: String?,
        val avgAskVolumeK: String?,
        val avgBidVolumeK: String?,
        val avgDealVolumeK: String?,
        val onlyBidCount: Int?,
        val onlyBidLimitCount: Int?,
        val onlyAskCount: Int?,
        val onlyAskLimitCount: Int?,
        val upCount: Int?,
        val limitUpCount: Int?,
        val downCount: Int?,
        val limitDownCount: Int?,
        val unchangeCount: Int?,
        val noDealCount: Int?,
        val bestBidTotal: String?,
        val bestAskTotal: String?,
        val tradeOnBid: String?,
        val tradeOnAsk: String?,
        val tradeOnNon: String?,
        val tradeOnBidTotal: String?,
        val tradeOnAskTotal: String?,
        val tradeOnNonTotal: String?,

        val netWorth: String?,
        val premiumDiscount: String?,

        val openInterest: String?,
        val impliedVolatility: String?,
        val historyVolatility: String?,
        val volatilityRatio: String?,
        val yesterdayVolatility: String?,
        val theoryPrice: String?,
        val time: Long?
    )
}
