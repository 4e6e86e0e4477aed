/*
 * Reports that a media item or break item started or resumed playing, and passes itself to the
 * analytics collector when processed.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player started or resumed playing the item.
 */
class PlayingEvent(mediaItem: MediaItem<*, *, *, *, *, *>?, breakItem: BreakItem?) :
    TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.PLAYING.toString()

    /**
     * The parameter is declared non-null, so a null collector passed from Java fails Kotlin's
     * parameter check before the forward runs.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
