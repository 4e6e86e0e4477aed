package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek was asked for, from one position to another.
 */
class SeekRequestedEvent(val fromPositionMs: Long, val toPositionMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
