package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The user asked the player to pop out (picture in picture).
 */
class PopoutBeginEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
