/*
 * Unlike the ad events, this needs a non-null media item and break item. The base class keeps the
 * break item as liveInStreamBreakItem and also passes it on as the general break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A [LiveInStreamBreakItem] ended.
 */
class LiveInStreamBreakItemEndedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    liveInStreamBreakItem: LiveInStreamBreakItem
) : AbstractLiveInStreamBreakItemEvent(mediaItem, liveInStreamBreakItem) {
    /**
     * A fixed literal, not a TelemetryEventType constant.
     */
    override fun type(): String = "live_in_stream_break_item_ended"

    /**
     * AnalyticsCollector has no overload for this class.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
