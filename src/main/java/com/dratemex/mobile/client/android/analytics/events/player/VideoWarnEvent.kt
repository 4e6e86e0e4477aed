package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A warning of the player or its ad measurement.
 */
class VideoWarnEvent(
    val warnCode: String,
    val message: String,
    val eventSourceType: EventSourceType
) : TelemetryEvent() {
    override fun type(): String = "video_warn"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
