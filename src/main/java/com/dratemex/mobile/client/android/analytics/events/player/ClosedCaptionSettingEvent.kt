package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The system caption setting, on or off.
 */
class ClosedCaptionSettingEvent(val enabled: Boolean) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
