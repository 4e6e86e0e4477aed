/*
 * Carries the play position after a seek, and processing it does nothing with the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek completed.
 */
class SeekCompletedEvent(
    val currentPositionMs: Long
) : TelemetryEvent() {
    /**
     * No TelemetryEventType constant has this string, so fromString gives OTHERS.
     */
    override fun type(): String = "seek_completed"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
