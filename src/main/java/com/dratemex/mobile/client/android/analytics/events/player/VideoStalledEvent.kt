package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The play position has not moved for at least the stall timeout.
 */
class VideoStalledEvent(
    val videoTimeoutMs: Long,
    val positionMs: Long,
    val timeAfterStallStartMs: Long,
    val eventSourceType: EventSourceType
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_STALLED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
