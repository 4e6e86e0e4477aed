package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek finished at the given position.
 */
class SeekCompletedEvent(val positionMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
