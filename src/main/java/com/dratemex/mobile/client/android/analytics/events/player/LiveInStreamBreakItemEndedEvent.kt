package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A live stream's break item ended.
 */
class LiveInStreamBreakItemEndedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    liveInStreamBreakItem: LiveInStreamBreakItem
) : AbstractLiveInStreamBreakItemEvent(mediaItem, liveInStreamBreakItem) {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
