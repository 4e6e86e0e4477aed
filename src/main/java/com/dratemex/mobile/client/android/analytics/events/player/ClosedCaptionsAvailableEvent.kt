package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Whether the playing item has captions.
 */
class ClosedCaptionsAvailableEvent(val available: Boolean) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
