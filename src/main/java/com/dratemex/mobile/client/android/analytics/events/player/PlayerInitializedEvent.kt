package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player began initializing, at the given elapsed-realtime moment.
 */
class PlayerInitializedEvent(val timeMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_INITIALIZED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
