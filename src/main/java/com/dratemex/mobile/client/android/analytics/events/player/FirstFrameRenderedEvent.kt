/*
 * Reports the first rendered frame with a duration the caller supplies; the media item and break
 * item may be null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The first frame of the item was rendered.
 */
class FirstFrameRenderedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val durationMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * The type name comes from TelemetryEventType.FIRSTFRAME_RENDERED.
     */
    override fun type(): String = TelemetryEventType.FIRSTFRAME_RENDERED.toString()

    /**
     * AnalyticsCollector has no overload for this class.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
