/*
 * Telemetry event for a break that offered an ad opportunity where no ad was found. It holds only
 * the media item and break item, and it reports its type as the NO_AD_FOUND_EVENT name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class HadAdOpportunityYetNoAdFoundTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                                 breakItem: BreakItem) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String {
        return TelemetryEventType.NO_AD_FOUND_EVENT.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }


}
