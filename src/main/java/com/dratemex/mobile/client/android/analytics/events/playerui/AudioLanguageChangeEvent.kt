/*
 * Carries the previous and the new audio language, either of which may be null, as a telemetry
 * event with no media item attached.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType

/**
 * The user picked another audio language, from one to another.
 */
class AudioLanguageChangeEvent(val fromLanguage: String?, val toLanguage: String?) : TelemetryEvent() {
    /**
     * The type is the shared OTHERS value, which other events also use, so this string alone does
     * not single out this event.
     */
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
