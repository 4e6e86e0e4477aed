/*
 * One row of the ticks list, holding a tick's prices and volume, each price's change against the
 * quote, and an optional price formatter; null means the value is absent.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ticks

import com.yahoo.mobile.client.android.twstock.model.Quote

data class TickListItem(
    val time: String,
    val bidPrice: Double?,
    val bidPriceChange: Quote.Change?,
    val askPrice: Double?,
    val askPriceChange: Quote.Change?,
    val price: Double?,
    val priceChange: Quote.Change?,
    val singleVolume: Int?,
    val bidAskType: Quote.SellBuyStyle?,
    val formatter: ((Double) -> String)?,
)
