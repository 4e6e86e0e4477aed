/*
 * Describes an ad resolution error event, which holds common SAPI data, resolution data and
 * optional custom entries. transformForBats flattens these into one parameter map, and process
 * passes the event to the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdResolutionBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
class BatsAdResolverErrorEvent (
        override val commonSapiBatsData: CommonSapiBatsData,
        val adResolutionBatsData: AdResolutionBatsData,
        val customInfo: Map<String, String> = mutableMapOf()
) : BatsEvent {

    override val beaconName = AdBeaconName.AD_RESOLVER_ERROR_EVENT.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats() : Map<String, Any> {
        // The order is common, then resolution, then custom entries; combineWith decides how
        // repeated keys are resolved.
        return commonSapiBatsData.toParamsMap()
            .combineWith(adResolutionBatsData.toParamsMap())
            .combineWith(customInfo)
    }
}
