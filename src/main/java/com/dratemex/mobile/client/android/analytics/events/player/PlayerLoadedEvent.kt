package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player was loaded, at the given elapsed-realtime moment.
 */
class PlayerLoadedEvent(val timeMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_LOADED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
