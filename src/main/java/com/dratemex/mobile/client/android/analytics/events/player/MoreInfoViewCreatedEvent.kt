package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The ad more-info view was made.
 */
class MoreInfoViewCreatedEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
