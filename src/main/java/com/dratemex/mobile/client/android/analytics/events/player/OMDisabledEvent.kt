/*
 * Signals that open measurement was turned off and carries no data; its type string has no
 * TelemetryEventType constant, so fromString yields OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Open measurement was switched off.
 */
class OMDisabledEvent : TelemetryEvent() {
    override fun type(): String = "om_disabled"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
