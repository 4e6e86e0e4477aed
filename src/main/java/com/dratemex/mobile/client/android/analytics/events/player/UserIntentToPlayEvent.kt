/*
 * Records the user's request to play a media item or break item, either of which may be null;
 * processing leaves the collector untouched.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The user asked to play.
 */
class UserIntentToPlayEvent(
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun type(): String = TelemetryEventType.USER_INTENT_TO_PLAY.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
