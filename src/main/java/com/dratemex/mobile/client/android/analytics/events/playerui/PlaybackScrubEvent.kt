package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user scrubbed from [scrubBeginMs] to [scrubEndMs], with the seek bar or by double tap.
 */
class PlaybackScrubEvent(
    val durationWatchedMs: Long,
    val scrubBeginMs: Long,
    val scrubEndMs: Long,
    val scrubEventType: ScrubEventType
) : TelemetryEvent() {
    var seekRequestType: String? = null

    override fun type(): String = UiEventType.PLAYBACK_SCRUB.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
