package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The ad's more-info view was created.
 */
class MoreInfoViewCreatedEvent : TelemetryEvent() {
    override fun type(): String = "more_info_view_created"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
