package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The item's first frame played after it was prepared, with its length and the bitrates then; a
 * playlist's move to it is "skip" or "continuous".
 */
class VideoStartedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val durationMs: Long,
    val timeVideoStartedMs: Long,
    val indicatedBitrateBps: Long,
    val estimatedBitrateBps: Long,
    val maxAllowedBitrateBps: Long,
    val playlistTransition: String?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.VIDEO_STARTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
