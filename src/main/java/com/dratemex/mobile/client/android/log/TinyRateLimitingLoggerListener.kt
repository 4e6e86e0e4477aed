/*
 * Forwards error logs to a wrapped listener only while per-window quotas allow, and passes
 * breadcrumbs through without limits. Each logE call replaces an expired window, then checks the
 * window's total count, then checks the count for the throwable's stack trace. Only a log that
 * passes both checks is forwarded and counted. Throwables with equal stack trace elements share
 * one count. logE is synchronized because it reads and replaces the shared window.
 */
package com.dratemex.mobile.client.android.log

import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class TinyRateLimitingLoggerListener @JvmOverloads constructor(
    val config: TinyRateLimitingLoggerConfig,
    private val wrappedTinyLoggerListener: TinyLoggerListener,
    private val timeProvider: TimeProvider = object : TimeProvider {}) : TinyLoggerListener, TinyLogger {

    // The window is replaced as a whole on expiry, which resets the total and every
    // per-stack-trace count at once.
    private var loggingInterval: LoggingInterval = newLoggingInterval()

    private fun newLoggingInterval() =
            LoggingInterval(config, timeProvider)

    private data class LoggingInterval(private val config: TinyRateLimitingLoggerConfig,
                                       private val timeProvider: TimeProvider,
                                       private val startMS: Long = timeProvider.currentTimeMillis(),
                                       private val stackTraceTracking: MutableMap<StackTraceElementArrayWrapper,StackTraceTrackingElement> = mutableMapOf(),
                                       private var totalLogsSent: Int=0) {
        // isExpired turns true only once the clock is strictly past endMS, so a call at exactly
        // endMS still uses this window.
        private val endMS = startMS + config.timeIntervalMS

        fun isExpired(): Boolean =
                timeProvider.currentTimeMillis() > endMS

        fun incrementLogsSent() {
            totalLogsSent++
        }

        fun hasLogQuota(): Boolean= totalLogsSent < config.maxLogsPerTimeInterval
        // A zero count is created the first time a stack trace is seen, and it stays until the
        // window is replaced.
        fun getTrackingElement(e: Throwable): StackTraceTrackingElement =
                stackTraceTracking.getOrPut(StackTraceElementArrayWrapper(e)) { StackTraceTrackingElement() }
    }

    private data class StackTraceTrackingElement(var logsEmitted: Int = 0)

    /**
     * Wraps a stack trace so it can be used as a map key:
     * equality and hash code are based on the stack trace elements.
     */
    data class StackTraceElementArrayWrapper(val stackTraceElements: List<StackTraceElement>) {
        constructor(stackTraceElements: Array<StackTraceElement>) : this(stackTraceElements.asList())
        constructor(e: Throwable) : this(e.stackTrace)

        /**
         * The hash is computed once, while equality still comes from the data class comparing the
         * element lists.
         */
        private val cachedHash = stackTraceElements.hashCode()
        override fun hashCode(): Int {
            return cachedHash
        }
    }

    override fun logBreadcrumbWithTag(breadcrumbWithTag: BreadcrumbWithTag) {
        wrappedTinyLoggerListener.logBreadcrumbWithTag(breadcrumbWithTag)
    }

    @Synchronized
    override fun logE(tag: String, msg: String, e: Throwable) {
        if (loggingInterval.isExpired()) {
            loggingInterval = newLoggingInterval() //new interval
        }
        //first make sure we do not go over the alloted total logging limit
        if (!loggingInterval.hasLogQuota()) {
            return
        }
        //we have quota. make sure we have not already reached the max per stack trace
        val trackingElement = loggingInterval.getTrackingElement(e)
        // With the defaults (2 per trace, 5 total), a third log with the same stack trace in one
        // window is dropped. Dropped logs use none of the total quota, because only sent ones are
        // counted.
        if (trackingElement.logsEmitted < config.maxPerStackTracePerTimeInterval) {
            trackingElement.logsEmitted++
            //log now
            loggingInterval.incrementLogsSent()
            wrappedTinyLoggerListener.logE(tag, msg, e)
        }
    }
}
