package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem

/**
 * A [TelemetryEvent] about a [LiveInStreamBreakItem] (a server-side ad in a live stream) of a
 * media item.
 */
abstract class AbstractLiveInStreamBreakItemEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>,
    val liveInStreamBreakItem: LiveInStreamBreakItem
) : TelemetryEventWithMediaItem(mediaItem, liveInStreamBreakItem)
