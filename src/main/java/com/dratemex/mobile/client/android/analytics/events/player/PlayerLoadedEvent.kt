package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished initializing, at the monotonic time given.
 */
class PlayerLoadedEvent(
    val timeMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_LOADED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
