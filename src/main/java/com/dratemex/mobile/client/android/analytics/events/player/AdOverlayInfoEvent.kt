/*
 * Telemetry event that carries a list of views laid over an ad, each tagged with a purpose and an
 * optional reason. It hands itself to the collector and reports its type from the event-type enum.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import android.view.View

data class AdOverlayInfoEvent(val adOverlayInfos: List<AdOverlayInfoYahoo>) : com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent() {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String {
        return TelemetryEventType.AD_OVERLAY_INFO.toString()
    }

    /**
     * Each constant carries a fixed integer code from 0 to 3, in declaration order.
     */
    enum class Purpose(val purpose: Int) {
        PURPOSE_CONTROLS(0),
        PURPOSE_CLOSE_AD(1),
        PURPOSE_OTHER(2),
        PURPOSE_NOT_VISIBLE(3)
    }

    data class AdOverlayInfoYahoo(val view: View,
                              val purpose: Purpose,
                              val reasonDetail: String?)
}
