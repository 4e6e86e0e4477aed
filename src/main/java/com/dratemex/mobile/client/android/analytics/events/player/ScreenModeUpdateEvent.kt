/*
 * Carries the new screen mode and forwards itself to the collector when processed.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

/**
 * The player was shown in another screen mode.
 */
class ScreenModeUpdateEvent(val screenModeE: ScreenModeE) : TelemetryEvent() {
    /**
     * Uses the generic "others" type, so type() alone cannot tell this event apart from other
     * events; the screenModeE field has to be read.
     */
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }
}
