package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A live stream's break item began playing, at the given audio level and position.
 */
class LiveInStreamBreakItemStartedEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    liveInStreamBreakItem: LiveInStreamBreakItem,
    val audioLevel: Float,
    val positionMs: Long
) : AbstractLiveInStreamBreakItemEvent(mediaItem, liveInStreamBreakItem) {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
