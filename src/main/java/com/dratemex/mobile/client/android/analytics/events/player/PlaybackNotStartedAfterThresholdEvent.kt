package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback had not begun when the warning threshold after a play request passed.
 */
class PlaybackNotStartedAfterThresholdEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYBACK_NOT_STARTED_AFTER_THRESHOLD.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
