/*
 * Carries the player view's width and height as longs, and processing it does nothing with the
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player's view size is known.
 */
class PlayerSizeAvailableEvent(
    val width: Long,
    val height: Long
) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.PLAYER_SIZE_AVAILABLE.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
