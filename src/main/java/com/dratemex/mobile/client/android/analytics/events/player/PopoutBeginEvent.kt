/*
 * Signals entry into picture-in-picture and carries no data.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player is entering picture-in-picture.
 */
class PopoutBeginEvent : TelemetryEvent() {
    /**
     * No TelemetryEventType constant has this string, so fromString maps it to OTHERS.
     */
    override fun type(): String = "popout_begin"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
