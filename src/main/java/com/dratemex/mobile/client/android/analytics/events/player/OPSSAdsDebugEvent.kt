package com.dratemex.mobile.client.android.analytics.events.player

/**
 * An ad event name for the stats overlay.
 */
class OPSSAdsDebugEvent(
    val adsEvenetname: String
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OPSS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
