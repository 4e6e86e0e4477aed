package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue

/**
 * A timed metadata cue of the stream was reached.
 */
class MetadataCueEvent(val cue: Cue) : TelemetryEvent() {
    override fun type(): String = TelemetryEventType.OTHERS.toString()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector?) {
    }
}
