/*
 * Process-wide mutable state with a preload flag and an optional start time, both cleared together
 * by initialize.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta

/**
 * A holder for metric data.
 */
internal object TaMetricHolder {

    var preloaded: Boolean = false

    var startTimeMillis: Long? = null

    fun initialize() {
        preloaded = false
        startTimeMillis = null
    }
}
