package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player started initializing, at the monotonic time given.
 */
class PlayerInitializedEvent(
    val timeMs: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_INITIALIZED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
