// Stand-in for the second copy of the video analytics that a feature flag sends through the
// player's telemetry, an analytics service that is not rebuilt: its events are dropped.
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager

@Suppress("UNUSED_PARAMETER")
class OathVideoAnalyticsCopy(config: OathVideoAnalyticsConfig, snoopyManager: SnoopyManager) : TelemetryListener {
    override fun onEvent(event: TelemetryEvent) {}
}
