package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * Receives the telemetry events of a player. Listeners override onEvent when they use the events.
 */
public interface TelemetryListener {
    default void onEvent(TelemetryEvent event) {}
}
