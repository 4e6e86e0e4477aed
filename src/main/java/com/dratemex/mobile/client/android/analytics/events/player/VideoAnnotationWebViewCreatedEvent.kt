package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The web view of a video annotation was created; the cue manager then announces the last
 * entered cues again.
 */
class VideoAnnotationWebViewCreatedEvent : TelemetryEvent() {
    override fun type(): String = "video_annotation_web_view_created"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
