/*
 * Reports an ad request timeout as two events sent in order to one processor: an opportunity event
 * and then a call event. Both share one built common data object, and each gets a fixed constant.
 * Only the opportunity event also carries the break item's latencies, its custom info and the
 * optional ad data.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdCallBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallForAdRequestTimeoutEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityForAdRequestTimeoutEvent

@InternalApi
data class AdTimeOutEvent(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
                          val adData: Map<String, String> = emptyMap()
) {
    /**
     * These fixed values go into the two timeout parts on every call, and process takes no other
     * input for them.
     */
    companion object {
        const val TAKEN = 1
        const val R_CODE = 105
    }

    fun process(batsEventProcessor: BatsEventProcessor) {

        val commonSapiData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem

        val adOpportunityForAdRequestTimeOutPartData = AdRequestTimeOutForAdOpportunityBatsData(TAKEN)
        val adCallForAdRequestTimeOutPartData = AdRequestTimeOutForAdCallBatsData(R_CODE)

        BatsAdOpportunityForAdRequestTimeoutEvent(commonSapiData,
            adOpportunityForAdRequestTimeOutPartData,
            AdOpportunityBatsData(breakItem.adInitializationLatencyMs,
                breakItem.adResolutionLatencyMs),
            breakItem.customInfo,
        adData).process(batsEventProcessor)
        // This event gets neither custom info nor adData, only the common data and R_CODE.
        BatsAdCallForAdRequestTimeoutEvent(commonSapiData,
            adCallForAdRequestTimeOutPartData).process(batsEventProcessor)
    }
}
