package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The player went into or out of full screen, by a tap on the toggle or by a gesture (rotation).
 */
class FullScreenToggleEvent(
    val isFullScreen: Boolean,
    val currentPositionSec: Long,
    val fullScreenToggleAction: FullScreenToggleAction
) : TelemetryEvent() {

    enum class FullScreenToggleAction {
        TAP,
        GES
    }

    override fun type(): String = UiEventType.FULLSCREEN_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
