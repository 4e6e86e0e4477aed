package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player moved to other content (an ad or the item), of the given content type.
 */
class ContentChangedEvent(
    val contentType: Int,
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = "content_changed"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
