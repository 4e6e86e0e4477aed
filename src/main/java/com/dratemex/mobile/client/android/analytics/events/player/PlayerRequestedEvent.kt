package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A player was asked for at [timeRequestedMs] (elapsed realtime).
 */
class PlayerRequestedEvent(val timeRequestedMs: Long) : TelemetryEvent() {

    override fun type(): String {
        return TelemetryEventType.PLAYER_REQUESTED.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
