package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A [TelemetryEvent] about a break item of a live stream.
 */
abstract class AbstractLiveInStreamBreakItemEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    val liveInStreamBreakItem: LiveInStreamBreakItem
) : TelemetryEventWithMediaItem(mediaItem, liveInStreamBreakItem)
