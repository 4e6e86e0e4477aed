/*
 * enabled is true when captions were switched on; the event has no media item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Captions were switched on or off.
 */
class ClosedCaptionSettingEvent(
    val enabled: Boolean
) : TelemetryEvent() {
    /**
     * A fixed literal, not a TelemetryEventType constant.
     */
    override fun type(): String = "closed_caption_setting"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
