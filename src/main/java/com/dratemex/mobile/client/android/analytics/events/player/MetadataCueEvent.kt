package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * A metadata cue of the stream was entered.
 */
class MetadataCueEvent(val cue: Cue) : TelemetryEvent() {
    override fun type(): String = "metadata_cue"

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
    }
}
