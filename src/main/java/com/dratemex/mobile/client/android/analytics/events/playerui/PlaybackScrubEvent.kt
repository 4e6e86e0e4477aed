package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user moved the playback position (by the seek bar or a double tap), at the given
 * elapsed-realtime moment, from one position to another.
 */
class PlaybackScrubEvent(
    val scrubTimeMs: Long,
    val scrubBeginMs: Long,
    val scrubEndMs: Long,
    val scrubEventType: ScrubEventType
) : TelemetryEvent() {
    override fun type(): String = UiEventType.PLAYBACK_SCRUB.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
