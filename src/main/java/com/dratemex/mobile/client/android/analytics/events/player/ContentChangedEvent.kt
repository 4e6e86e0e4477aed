package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player moved to other content (an item or one of its ads).
 */
class ContentChangedEvent(
    val contentType: Int,
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
