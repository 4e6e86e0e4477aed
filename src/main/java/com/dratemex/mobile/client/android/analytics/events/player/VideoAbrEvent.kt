package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The adaptive bitrate analytics of the selected track, as JSON.
 */
class VideoAbrEvent(
    val abrAnalytics: String
) : TelemetryEvent() {
    override fun type(): String = "video_abr"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
