/*
 * Models the ad-delivery beacon. process passes the event straight to
 * BatsEventProcessor.outputToBats without logging. transformForBats merges the common data, the
 * delivery data and customInfo into one parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdDeliveredBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * customInfo defaults to an empty map. In that case transformForBats yields only the common and
 * delivery params.
 */
@InternalApi
data class BatsAdDeliveredEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                val adDeliveredBatsData: AdDeliveredBatsData,
                                val customInfo: Map<String, String> = mutableMapOf()) : BatsEvent {

    /**
     * Taken from AdBeaconName.AD_DELIVERY, so it is the same for every instance.
     */
    override val beaconName = AdBeaconName.AD_DELIVERY.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Same nesting as the completed event: delivery params are combined with customInfo, then
        // the common params with that result.
        return commonSapiBatsData.toParamsMap().combineWith(adDeliveredBatsData.toParamsMap().combineWith(customInfo))
    }
}
