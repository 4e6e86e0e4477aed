package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

/**
 * Tells the player which view now contains it, logged each time a PlayerView binds a player.
 */
class ContainerViewChangedEvent(val containerView: View?) : TelemetryEvent() {

    override fun type(): String {
        return TelemetryEventType.CONTAINER_VIEW_CHANGED.toString()
    }

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
