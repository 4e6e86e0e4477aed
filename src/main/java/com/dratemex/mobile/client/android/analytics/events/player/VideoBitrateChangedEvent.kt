package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The stream's bitrate changed, at the given moment.
 */
class VideoBitrateChangedEvent(val bitRateBps: Long, val timeMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_BIT_RATE_CHANGED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
