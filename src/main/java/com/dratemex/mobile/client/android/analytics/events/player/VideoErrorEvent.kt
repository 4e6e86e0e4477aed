/*
 * Carries an error code, a message and a fatal flag for a media item or break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback of the item failed; a fatal error stops it.
 */
class VideoErrorEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val errorCode: String,
    val errorString: String,
    val isFatal: Boolean
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.VIDEO_ERROR.toString()

    /**
     * Unlike most events in this package, this one hands itself to the collector. A null collector
     * passed from Java fails Kotlin's non-null parameter check.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
