/*
 * One tick record: a time string plus nullable bid, ask and price values, a single volume and a
 * Quote.SellBuyStyle.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Tick(
    val time: String,
    val bidPrice: Double?,
    val askPrice: Double?,
    val price: Double?,
    val singleVolume: Int?,
    val bidAskType: Quote.SellBuyStyle?
)
