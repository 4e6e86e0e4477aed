/*
 * Measures app startup times against SystemClock.elapsedRealtime, using -1 as the unset marker.
 * applicationOnCreate must run first to record the start time. endOfApplicationOnCreate then
 * stores the create duration. logColdStartDisplayTime reports the time from start to first display
 * to OathAnalytics, once.
 */
package com.yahoo.mobile.client.android.twstock.tracking

import android.os.SystemClock
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.share.logging.Log

object PerformanceUtils {
    private val TAG = PerformanceUtils::class.java.simpleName
    private var sApplicationStartTime: Long = -1
    private var sApplicationCreateTime: Long = -1
    private var coldStartNoContentTime: Long = -1

    private var contentRefreshStartTimeMap: Map<String, Long> = mutableMapOf()

    fun applicationOnCreate() {
        sApplicationStartTime = SystemClock.elapsedRealtime()
        Log.d(TAG, "ApplicationStartTime  = $sApplicationStartTime")
    }

    fun endOfApplicationOnCreate() {
        // Skips the duration if the start time was never recorded and is still -1.
        if (sApplicationStartTime > 0) {
            sApplicationCreateTime = SystemClock.elapsedRealtime() - sApplicationStartTime
        }
    }

    /**
     * cold start with no content takes the time from start of application. It is logged only once.
     */
    fun logColdStartDisplayTime() {
        // Logs only once, because after the first call the stored duration is positive. For
        // example, a start at 1000 ms and a display at 3500 ms gives 2500 ms, and later calls
        // skip.
        if (coldStartNoContentTime <= 0) {
            coldStartNoContentTime = SystemClock.elapsedRealtime() - sApplicationStartTime
            OathAnalytics.logDurationEvent(
                "cold_start_display",
                coldStartNoContentTime,
                ColdStartParamMap.withDefaults()
            )
            Log.d(TAG, "logColdStartDisplayTime  = $coldStartNoContentTime")
        }
    }
}
