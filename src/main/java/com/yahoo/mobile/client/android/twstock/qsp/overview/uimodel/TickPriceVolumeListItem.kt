/*
 * Immutable row data for a price-volume list: price, volume, two percentage floats, a quote change
 * and a formatter that turns a price into text.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

import com.yahoo.mobile.client.android.twstock.model.Quote

data class TickPriceVolumeListItem(
    val price: Double,
    val volume: Double,
    val barPercentage: Float,
    val percentage: Float,
    val tag: Tag? = null,
    val priceFormatter: (Double) -> String,
    val change: Quote.Change?,
) {
    /**
     * Rows carry no tag by default, because tag defaults to null.
     */
    enum class Tag {
        LastPrice, OpenPrice
    }
}
