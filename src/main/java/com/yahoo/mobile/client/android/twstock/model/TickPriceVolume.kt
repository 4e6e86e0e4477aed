package com.yahoo.mobile.client.android.twstock.model

/**
 * [price] 成交價
 * [volume] 成交量
 * [volumePercent] 佔當日總成交量比重
 */
data class TickPriceVolume(
    val price: Double,
    val volume: Double,
    val volumePercent: Double? = null,
)
