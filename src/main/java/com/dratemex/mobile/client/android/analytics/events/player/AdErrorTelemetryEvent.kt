package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The ad loader reported an error; errorData holds the ad's error code, name and message.
 */
class AdErrorTelemetryEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val errorData: Map<String, String>?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.AD_ERROR_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
