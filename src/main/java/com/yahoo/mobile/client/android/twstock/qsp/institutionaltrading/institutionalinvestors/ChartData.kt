/*
 * Holds one date's price and per-investor net totals; the price fields default to null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class ChartData(
    val date: String?,
    val price: String? = null,
    val priceChange: Double? = null,
    val foreignTotal: Double?,
    val investmentTrustTotal: Double?,
    val dealerTotal: Double?
)
