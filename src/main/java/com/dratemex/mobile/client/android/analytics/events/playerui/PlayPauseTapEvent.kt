package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user tapped play or pause; [action] is "play" or "pause".
 */
class PlayPauseTapEvent(val action: String) : TelemetryEvent() {
    override fun type(): String = UiEventType.VIDEO_PLAY_PAUSE_TAP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
