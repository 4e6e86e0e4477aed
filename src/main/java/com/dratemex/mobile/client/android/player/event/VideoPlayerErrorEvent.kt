/*
 * Wraps a player error as a telemetry event. The media and break items, either of which may be
 * null, go to the superclass, and the error stays readable on this event.
 */
package com.dratemex.mobile.client.android.player.event

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError

/**
 * The player met an error while playing the item; [error] tells which.
 */
class VideoPlayerErrorEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val error: VDMSPlayerError
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = "video_player_error"

    /**
     * The empty body means that processing this event records nothing on the collector.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
