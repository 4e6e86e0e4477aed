/*
 * Ad-resolution telemetry event that pairs the media item and break item kept by its base class
 * with an error code and an error message. It reports its type as the AD_RESOLUTION_EVENT name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdResolutionTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                 breakItem: BreakItem,
                                 val errorCode: Int,
                                 val errorString: String) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String {
        return TelemetryEventType.AD_RESOLUTION_EVENT.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }

}
