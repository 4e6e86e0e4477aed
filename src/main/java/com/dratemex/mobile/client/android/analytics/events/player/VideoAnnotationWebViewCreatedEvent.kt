package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The web view that shows a video's annotations was made.
 */
class VideoAnnotationWebViewCreatedEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
