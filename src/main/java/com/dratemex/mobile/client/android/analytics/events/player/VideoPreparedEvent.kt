package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished preparing the current media item, at the given elapsed-realtime moment.
 */
class VideoPreparedEvent(val timeVideoPreparedMs: Long) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.VIDEO_PREPARED.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
