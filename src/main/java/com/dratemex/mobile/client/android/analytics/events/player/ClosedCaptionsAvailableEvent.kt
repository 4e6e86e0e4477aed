/*
 * available is true when the item has captions; the event has no media item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Whether the item has captions.
 */
class ClosedCaptionsAvailableEvent(
    val available: Boolean
) : TelemetryEvent() {
    /**
     * A fixed literal, not a TelemetryEventType constant.
     */
    override fun type(): String = "closed_captions_available"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
