package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player let go of its video surface, so the surface layout drops and releases it.
 */
class ClearVideoSurfaceEvent : TelemetryEvent() {

    override fun type(): String {
        return TelemetryEventType.CLEAR_VIDEO_SURFACE.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
