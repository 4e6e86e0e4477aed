package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * Receives the telemetry events of a player.
 */
interface TelemetryListener {
    fun onEvent(event: TelemetryEvent) {}
}
