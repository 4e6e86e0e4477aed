/*
 * Marks playback stopping early, with a time and an event source.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback of the item stopped before its end.
 */
class VideoIncompleteEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val timeMs: Long,
    val eventSourceType: EventSourceType
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Reports VIDEO_INCOMPLETE whether or not a break item is present; this class never returns
     * VIDEO_INCOMPLETE_WITH_BREAK_ITEM.
     */
    override fun type(): String = TelemetryEventType.VIDEO_INCOMPLETE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
