/*
 * Telemetry event for an ad request that timed out, built from the media item and break item plus
 * an optional map of string details about the ad.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdRequestTimeOutEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                            breakItem: BreakItem) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * Starts empty and stays public and mutable, so entries can be added or replaced after
     * construction.
     */
    var adInfo = mutableMapOf<String, String>()

    /**
     * A two-argument call resolves to the primary constructor, which leaves adInfo empty.
     */
    constructor(mediaItem: MediaItem<*, *, *, *, *, *>,
                breakItem: BreakItem,
                adInfo: Map<String, String> = emptyMap()) : this(mediaItem, breakItem) {
        // Copies the given entries into this event's own map, so later changes to the caller's map
        // do not reach it.
        this.adInfo.putAll(adInfo)
    }

    override fun type(): String {
        return TelemetryEventType.AD_REQUEST_TIME_OUT_EVENT.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }


}
