package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback stalled longer than allowed: how long, at which position and when.
 */
class VideoStalledEvent(
    val msSinceStall: Long,
    val positionMs: Long,
    val timeMs: Long,
    val eventSourceType: EventSourceType
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_STALLED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
