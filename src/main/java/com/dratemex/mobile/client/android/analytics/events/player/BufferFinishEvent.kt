package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished buffering.
 */
class BufferFinishEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.BUFFER_FINISH.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
