/*
 * Records the captions switch as a telemetry event: whether captions were turned off, and the play
 * position in whole seconds rather than milliseconds.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user switched captions on or off.
 */
class CaptionsToggleEvent(val isToggleOff: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {
    /**
     * The type string is captions_toggle, taken from UiEventType.
     */
    override fun type(): String = UiEventType.CAPTIONS_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
