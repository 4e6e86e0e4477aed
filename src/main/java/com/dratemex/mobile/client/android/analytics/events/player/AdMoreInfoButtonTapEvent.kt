/*
 * Records a tap on an ad's more-info button, together with its media item and break item, either
 * of which may be null.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The user tapped the ad's more-info button.
 */
class AdMoreInfoButtonTapEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * The type name comes from TelemetryEventType.AD_MORE_INFO_TAP_EVENT.
     */
    override fun type(): String = TelemetryEventType.AD_MORE_INFO_TAP_EVENT.toString()

    /**
     * AnalyticsCollector has no overload for this class.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
