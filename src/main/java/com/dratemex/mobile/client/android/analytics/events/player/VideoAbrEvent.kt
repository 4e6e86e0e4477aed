package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The adaptive bitrate figures of the session, as JSON text.
 */
class VideoAbrEvent(val abrAnalytics: String) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
