package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Pause was asked of the player while the given item (or break item) played, at the given
 * elapsed-realtime moment.
 */
class PauseRequestedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val timePauseRequestedMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.PAUSE_REQUESTED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
