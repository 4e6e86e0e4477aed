package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad beacon of the ad break, with its type and data.
 */
class AdBreakEvent(
    val beaconType: String,
    val data: Map<String, Any>,
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.AD_BREAK_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
