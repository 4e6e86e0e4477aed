/*
 * Fans each event out to every listener in a set. TelemetryEventDecorator forwards its stamped
 * events here. A listener added twice is kept once, and destroy empties the set.
 */
package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Passes each telemetry event of a player on to the telemetry listeners added to it.
 */
@InternalApi
class TelemetryEventBroadcaster : TelemetryListener {
    /**
     * Iteration runs over a snapshot, so a listener may add or remove listeners inside onEvent
     * without error; such a change takes effect from the next event.
     */
    private val telemetryListeners = CopyOnWriteArraySet<TelemetryListener>()

    fun addTelemetryListener(telemetryListener: TelemetryListener) {
        telemetryListeners.add(telemetryListener)
    }

    fun removeTelemetryListener(telemetryListener: TelemetryListener) {
        telemetryListeners.remove(telemetryListener)
    }

    /**
     * Returns a copy, so callers cannot change the live set through it.
     */
    fun getTelemetries(): Set<TelemetryListener> = telemetryListeners.toSet()

    override fun onEvent(event: TelemetryEvent) {
        telemetryListeners.forEach { it.onEvent(event) }
    }

    fun destroy() {
        telemetryListeners.clear()
    }
}
