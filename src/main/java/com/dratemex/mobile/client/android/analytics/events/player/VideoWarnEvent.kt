package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A warning (code and message) of the player or its ad measurement.
 */
class VideoWarnEvent(
    val warnCode: String,
    val warnMessage: String,
    val eventSourceType: EventSourceType
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
