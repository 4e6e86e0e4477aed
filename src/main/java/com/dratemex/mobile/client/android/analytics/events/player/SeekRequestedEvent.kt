/*
 * Carries the position before a seek and the seek's target, both in milliseconds; nothing reaches
 * the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek was requested.
 */
class SeekRequestedEvent(
    val currentPositionMs: Long,
    val seekToPositionMs: Long
) : TelemetryEvent() {
    /**
     * fromString maps this string to OTHERS.
     */
    override fun type(): String = "seek_requested"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
