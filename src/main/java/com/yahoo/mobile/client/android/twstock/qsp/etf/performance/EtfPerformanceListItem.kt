/*
 * Holds one labelled performance figure and derives its direction from the text: negative is Down,
 * positive is Up, and zero, null or non-numeric text gives null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import com.yahoo.mobile.client.android.twstock.model.Quote

data class EtfPerformanceListItem (
        val title: String,
        val value: String?
) {
    val change = value?.toDoubleOrNull()?.let {
        when {
            it < 0 -> Quote.Change.Down
            it > 0 -> Quote.Change.Up
            else -> null
        }
    }
}
