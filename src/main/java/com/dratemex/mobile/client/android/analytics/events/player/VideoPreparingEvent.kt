/*
 * Records, as a telemetry event tied to the media item and any break item, the moment the player
 * began preparing and whether it was set to play once ready.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player started preparing the item.
 */
class VideoPreparingEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val timeMs: Long,
    val playWhenReady: Boolean
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.VIDEO_PREPARING.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
