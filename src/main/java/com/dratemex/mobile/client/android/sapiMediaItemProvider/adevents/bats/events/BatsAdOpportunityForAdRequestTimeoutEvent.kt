/*
 * Builds an AD_OPPORTUNITY beacon event that adds AdRequestTimeOutForAdOpportunityBatsData to the
 * common and ad-opportunity data, plus custom entries and adData. process hands it to
 * BatsEventProcessor.outputToBats, and transformForBats merges all five into one map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * This is a plain class, not a data class, so equality is by identity. adData is read-only, while
 * customInfo can still gain entries.
 */
@InternalApi
class BatsAdOpportunityForAdRequestTimeoutEvent(override val commonSapiBatsData: CommonSapiBatsData,
    val adRequestTimeOutForAdOpportunityBatsData: AdRequestTimeOutForAdOpportunityBatsData,
    val adOpportunityBatsData: AdOpportunityBatsData,
    val customInfo: MutableMap<String, String> = mutableMapOf(),
    val adData: Map<String, String> = mapOf())
    : BatsEvent {

    override val beaconName: String = AdBeaconName.AD_OPPORTUNITY.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any?> {
        // The parts are merged left to right in a fixed order, from common data first to adData
        // last. customInfo is read on each call.
        return commonSapiBatsData.toParamsMap()
            .combineWith(adRequestTimeOutForAdOpportunityBatsData.toParamsMap())
            .combineWith(adOpportunityBatsData.toParamsMap())
            .combineWith(customInfo)
            .combineWith(adData)
    }
}
