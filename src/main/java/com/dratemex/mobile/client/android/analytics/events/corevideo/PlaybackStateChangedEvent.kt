/*
 * Reports a move between two PlaybackState values; nothing checks that the two states differ.
 */
package com.dratemex.mobile.client.android.analytics.events.corevideo

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The playback state changed from [previousState] to [currentState].
 */
class PlaybackStateChangedEvent(
    val currentState: PlaybackState,
    val previousState: PlaybackState
) : TelemetryEvent() {
    /**
     * A fixed literal, not a TelemetryEventType constant.
     */
    override fun type(): String = "playback_state_changed"

    /**
     * AnalyticsCollector has no overload for this class, so nothing is called.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
