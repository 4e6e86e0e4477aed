package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player was released at [timeReleasedMs] (elapsed realtime).
 */
class PlayerReleasedEvent(val timeReleasedMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_RELEASED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
