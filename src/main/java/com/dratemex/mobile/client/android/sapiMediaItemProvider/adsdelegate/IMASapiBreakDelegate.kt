// Stand-in for the IMA ad break delegate of the video API's media items: the ad service it joins
// (IMA) is not rebuilt and serves no ad, so it has no ad break to handle and no ad telemetry to
// send on.
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adsdelegate

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent

@InternalApi
class IMASapiBreakDelegate<T : MediaItem<*, *, *, *, *, *>> : AdsDelegate<T> {

    /**
     * The ad mediation's reference of the current ad; none, as no ad is served.
     */
    val refId: String? = null

    override fun handleAdBreak(mediaItem: T, adEvent: AdEvent) {}

    override fun handleImaVastTimeOut(mediaItem: T, adErrorEvent: AdErrorEvent) {}

    fun processTelemetryEvent(telemetryEvent: TelemetryEvent) {}
}
