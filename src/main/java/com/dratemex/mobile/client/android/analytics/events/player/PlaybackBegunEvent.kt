package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback of the item began, at the monotonic time given.
 */
class PlaybackBegunEvent(
    val timeMs: Long
) : TelemetryEvent() {
    override fun type(): String = "playback_begun"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
