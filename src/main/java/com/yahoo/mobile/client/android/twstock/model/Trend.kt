/*
 * Holds trend text and a raw trendNow string, and TrendNow lists the BUY and SELL values.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Trend(
    val text: String?,
    val trendNow: String?
) {
    enum class TrendNow(val value: String) {
        Buy("BUY"),
        Sell("SELL")
    }
}
