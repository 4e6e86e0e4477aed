package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * BATS event describing what type of opportunity exists for the beacon to trigger
 * on this media item.
 *
 * @property commonSapiBatsData  Common media item SAPI-originated data to provide for any BATS event.
 * @property adOpportunityBatsData The adpod metadata to be included in all associated signals
 */
@InternalApi
data class BatsAdOpportunityEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adOpportunityBatsData: AdOpportunityBatsData,
    val customInfo: MutableMap<String, String> = mutableMapOf()
)
    : BatsEvent {

    /**
     * Same beacon name as BatsAdOpportunityForAdRequestTimeoutEvent; the two differ only in the
     * params they send.
     */
    override val beaconName: String = AdBeaconName.AD_OPPORTUNITY.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Combined in a fixed order: common params, then adpod data, then customInfo. If keys collide,
     * the result depends on combineWith and this order.
     */
    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData.toParamsMap()
            .combineWith(adOpportunityBatsData.toParamsMap())
            .combineWith(customInfo)
    }
}
