package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player asked for the media item at [playlistPosition] of its list (during [breakItem], if an
 * ad was playing); this starts a new video session.
 */
class VideoRequestEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val playlistPosition: Int
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun type(): String = TelemetryEventType.VIDEO_REQUEST.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
