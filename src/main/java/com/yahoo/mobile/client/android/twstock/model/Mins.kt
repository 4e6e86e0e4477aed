/*
 * Holds a record count and Min entries, each a time with open, high, low, close and volume.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Mins(
    val recordSize: Int?,
    val mins: List<Min>
) {
    data class Min(
        val time: Double?,
        val open: Double?,
        val high: Double?,
        val low: Double?,
        val close: Double?,
        val volume: Double?
    )
}
