// Stand-in for the live-stream midroll ad telemetry of HLS manifests, an ad service that is not
// rebuilt: it watches no player and reports no ad.
package com.yahoo.mobile.client.android.hlslivemidroll

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.yahoo.mobile.client.android.adevtprocessors.processors.VastEventProcessorImpl

@Suppress("UNUSED_PARAMETER")
class HlsLiveMidrollSingleAdTelemetryProcessorFactory(player: VDMSPlayer, vastEventProcessor: VastEventProcessorImpl)
