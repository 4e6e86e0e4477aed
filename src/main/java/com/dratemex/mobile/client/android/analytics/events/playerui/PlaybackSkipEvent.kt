package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user skipped forward or back by a fixed amount.
 */
class PlaybackSkipEvent(val skipAmountUserRequestedMS: Long) : TelemetryEvent() {
    override fun type(): String = UiEventType.PLAYBACK_SKIP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
