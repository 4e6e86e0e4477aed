/*
 * Carries the new and previous video bitrates in bits per second, plus a time; processing it does
 * nothing with the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The bitrate of the played video track changed.
 */
class VideoBitrateChangedEvent(
    val currentBitrateBps: Long,
    val previousBitrateBps: Long,
    val timeMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_BIT_RATE_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
