/*
 * Telemetry event with no data that reports its type as the HIDE_CHROME name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

class HideChromeEvent : TelemetryEvent() {
    override fun type(): String {
        return TelemetryEventType.HIDE_CHROME.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }

}
