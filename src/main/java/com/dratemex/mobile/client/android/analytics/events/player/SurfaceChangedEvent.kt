package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * The player got a new video surface: the view showing it (null when the surface has none), the
 * screen's size and the surface's size, in pixels.
 */
class SurfaceChangedEvent(
    val surfaceView: View?,
    val screenWidth: Int,
    val screenHeight: Int,
    val surfaceWidth: Int,
    val surfaceHeight: Int
) : TelemetryEvent() {

    override fun type(): String {
        return TelemetryEventType.SURFACE_CHANGED.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
