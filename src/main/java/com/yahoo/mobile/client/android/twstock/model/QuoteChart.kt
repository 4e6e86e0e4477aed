/*
 * Holds one chart bar; volumeAdjusted is sqrt(volume), so 10000 becomes 100.
 */
package com.yahoo.mobile.client.android.twstock.model

data class QuoteChart(
    val time: Long,
    val open: Double?,
    val high: Double?,
    val low: Double?,
    val close: Double?,
    val volume: Long?
) {
    val volumeAdjusted = volume?.let { v ->
        Math.pow(v.toDouble(), 0.5)
    }
}
