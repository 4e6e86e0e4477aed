/*
 * Records showing or hiding the player controls as a telemetry event: whether the controls are now
 * hidden, and the play position in whole seconds.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user showed or hid the player's controls.
 */
class ChromeToggleEvent(val isChromeHidden: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {
    /**
     * The type string is chrome_toggle, taken from UiEventType.
     */
    override fun type(): String = UiEventType.CHROME_TOGGLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
