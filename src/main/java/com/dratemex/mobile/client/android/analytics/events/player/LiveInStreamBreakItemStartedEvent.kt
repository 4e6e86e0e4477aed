/*
 * Adds the audio level and play position at the start to the non-null media item and break item.
 * AnalyticsCollector has an overload for LiveInStreamBreakItemCreatedEvent but none for this
 * class.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A [LiveInStreamBreakItem] started playing, at the given audio level and play position.
 */
class LiveInStreamBreakItemStartedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    liveInStreamBreakItem: LiveInStreamBreakItem,
    val audioLevel: Float,
    val currentPositionMs: Long
) : AbstractLiveInStreamBreakItemEvent(mediaItem, liveInStreamBreakItem) {
    /**
     * A fixed literal, not a TelemetryEventType constant.
     */
    override fun type(): String = "live_in_stream_break_item_started"

    /**
     * The body passes nothing to the collector.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
