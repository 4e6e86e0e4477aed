// Stand-in for the ad event mediator of a video API break item, which turns the player's ad
// telemetry into ad beacons: the ad service is not rebuilt and serves no ad, so no ad event
// reaches it and it sends nothing.
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adsdelegate

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdErrorTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent

@InternalApi
@Suppress("UNUSED_PARAMETER")
class AdEventMediator {
    fun processAdStartEvent(adStartEvent: AdStartEvent, adsDelegate: IMASapiBreakDelegate<*>) {}

    fun processAdCompleteEvent(adCompleteTelemetryEvent: AdCompleteTelemetryEvent, adsDelegate: IMASapiBreakDelegate<*>) {}

    fun processAdErrorEvent(adErrorTelemetryEvent: AdErrorTelemetryEvent, adsDelegate: IMASapiBreakDelegate<*>) {}

    fun processAdInCompleteEvent(
        videoIncompleteWithBreakItemEvent: VideoIncompleteWithBreakItemEvent,
        adsDelegate: IMASapiBreakDelegate<*>
    ) {}

    fun processHadOpportunityNoAdResponseEvent(
        hadAdOpportunityYetNoAdFoundTelemetryEvent: HadAdOpportunityYetNoAdFoundTelemetryEvent,
        adsDelegate: IMASapiBreakDelegate<*>
    ) {}

    fun processVideoErrorEvent(videoErrorEvent: VideoErrorEvent, adsDelegate: IMASapiBreakDelegate<*>) {}
}
