/*
 * Describes the ad-play event, which holds common SAPI data, ad-play data and optional custom
 * entries. transformForBats flattens these into one parameter map, and process passes the event to
 * the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdPlayBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdPlayEvent (
        override val commonSapiBatsData: CommonSapiBatsData,
        val adPlayBatsData: AdPlayBatsData,
        val customInfo: Map<String, String> = mutableMapOf()
) : BatsEvent {

    override val beaconName = AdBeaconName.AD_PLAY.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats() : Map<String, Any> {
        // The order is common, then ad-play, then custom entries; combineWith decides which value
        // a repeated key keeps.
        return commonSapiBatsData.toParamsMap()
                .combineWith(adPlayBatsData.toParamsMap())
                .combineWith(customInfo)
    }
}
