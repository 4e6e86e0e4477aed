package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad's source reached the stage where it was handed to the media item's media source.
 */
class AdSourceSubmittedInfoTelemetryEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    breakItem: BreakItem
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.AD_STAGE_REACHED_TB.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
