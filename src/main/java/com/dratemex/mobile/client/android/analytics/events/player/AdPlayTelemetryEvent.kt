/*
 * Ad-play telemetry event that keeps the media item and break item through its base class and adds
 * the ad's position. It reports its type as the AD_PLAY_EVENT name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdPlayTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                           breakItem: BreakItem,
                           val adPosition: AdPosition) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String {
        return TelemetryEventType.AD_PLAY_EVENT.toString()
    }

    /**
     * The collector parameter is nullable here, and the body makes no call on it.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }

}
