package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad of the break item ended; reason tells how (e.g. AD_WATCHED).
 */
class AdCompleteTelemetryEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val reason: String?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.AD_COMPLETE_EVENT.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
