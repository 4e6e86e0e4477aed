/*
 * Carries the media item, the break item that was current when playback stopped short, and a time
 * in milliseconds, as a telemetry event whose type string comes from TelemetryEventType.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback stopped before the end while a break item was current.
 */
class VideoIncompleteWithBreakItemEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val timeMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.VIDEO_INCOMPLETE_WITH_BREAK_ITEM.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
