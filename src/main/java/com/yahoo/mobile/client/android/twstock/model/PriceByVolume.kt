/*
 * Pairs open and last prices with a per-price volume list, which alone is non-null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PriceByVolume(
    val openPrice: Double?,
    val lastPrice: Double?,
    val priceVolumes: List<TickPriceVolume>,
)
