package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Play was requested, at the monotonic time given.
 */
class PlayRequestedEvent(
    val timeMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAY_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
