package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished buffering.
 */
class BufferFinishEvent : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.BUFFER_FINISH.toString()

    /**
     * True when the buffering that just finished interrupted the content for more than
     * [minimumStallMs].
     */
    fun isStalledContent(minimumStallMs: Long): Boolean =
        !isPlayingAd && videoSession.singleStallTimeMs > minimumStallMs

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
