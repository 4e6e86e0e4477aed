package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback began, at the given elapsed-realtime moment.
 */
class PlaybackBegunEvent(val timeMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
