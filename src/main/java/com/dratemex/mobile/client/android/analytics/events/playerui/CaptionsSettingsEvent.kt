package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.google.android.exoplayer2.ui.CaptionStyleCompat

/**
 * A change of the system's caption settings while a player was bound (the caption language as a
 * three-letter code, or the caption style), or the user opening those settings (both null).
 */
class CaptionsSettingsEvent(val language: String?, val style: CaptionStyleCompat?) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
