/*
 * Carries no fields of its own, only the sessions stamped on it.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player started buffering.
 */
class BufferStartEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.BUFFER_START.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
