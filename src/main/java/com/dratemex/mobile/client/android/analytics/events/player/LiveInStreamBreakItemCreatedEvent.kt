/*
 * Telemetry event raised when a live in-stream break item is created. The base class holds the
 * media item and break item, while this class adds double dispatch, a labelled string form and its
 * type name.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A [TelemetryEvent] for tracking a [LiveInStreamBreakItem] creation.
 */
class LiveInStreamBreakItemCreatedEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                        liveInStreamBreakItem: LiveInStreamBreakItem) :
    AbstractLiveInStreamBreakItemEvent(mediaItem, liveInStreamBreakItem) {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Passes itself so that the collector's processTelemetryEvent overload for this event type
        // handles it.
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun toString(): String {
        // Prefixes the class name and empty braces, then appends the base class's string, which
        // carries the event's data.
        return "LiveInStreamBreakItemCreatedEvent{} ${super.toString()}"
    }

    override fun type(): String {
        return TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_CREATED.toString()
    }
}
