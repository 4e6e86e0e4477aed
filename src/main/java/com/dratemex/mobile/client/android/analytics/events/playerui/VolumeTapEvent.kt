package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user tapped the mute control; isMuted is the state the tap set.
 */
class VolumeTapEvent(val isMuted: Boolean, val currentPositionSecs: Long) : TelemetryEvent() {
    override fun type(): String = UiEventType.VOLUME_TAP.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
