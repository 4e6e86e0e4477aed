package com.dratemex.mobile.client.android.analytics.events.player

/**
 * An open measurement message for the stats overlay.
 */
class OPSSDebugEventOM(
    private val message: String
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OPSS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }

    override fun toString(): String = message
}
