package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Content started playing (its first frame was rendered), with the bitrates at that time; playbackMode tells how a playlist reached it ("skip" or "continuous").
 */
class VideoStartedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val durationMs: Long,
    val startTimeMs: Long,
    val indicatedBitrateBps: Long,
    val estimatedBitrateBps: Long,
    val maxAllowedBitrateBps: Long,
    val playbackMode: String?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.VIDEO_STARTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
