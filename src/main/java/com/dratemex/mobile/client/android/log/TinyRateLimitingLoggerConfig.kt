/*
 * Holds rate-limiting settings: a window length plus caps on total and per-stack-trace logs within
 * each window.
 */
package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi
import java.util.concurrent.TimeUnit

@InternalApi
data class TinyRateLimitingLoggerConfig(
        private val timeIntervalSeconds: Long = 30 * 60 /*seconds*/,
        val maxLogsPerTimeInterval: Int = 5,
        val maxPerStackTracePerTimeInterval: Int = 2) {
    /**
     * The default 1800 seconds becomes 1,800,000 ms.
     */
    val timeIntervalMS = TimeUnit.SECONDS.toMillis(timeIntervalSeconds)

}
