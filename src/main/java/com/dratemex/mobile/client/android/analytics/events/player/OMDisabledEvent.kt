package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Open Measurement was switched off while a live stream played.
 */
class OMDisabledEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
