/*
 * Reports an ad's start to telemetry listeners. Like other events, TelemetryEventDecorator stamps
 * it with the player and video sessions before broadcasting it. The caller supplies both the
 * duration and the start time.
 */
package com.dratemex.mobile.client.android.analytics.events

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad started playing: its duration and the monotonic time it started.
 */
class AdStartEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    val durationMs: Long,
    val adStartTimeMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    /**
     * The type name comes from TelemetryEventType instead of a literal.
     */
    override fun type(): String = TelemetryEventType.AD_START_EVENT.toString()

    /**
     * AnalyticsCollector has no overload for this class, and the body calls none.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
