/*
 * Reports an ad break whose opportunity was not taken and where no ad was found, by sending one
 * ad-opportunity event with the common data, the break's two latencies and its custom info.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent

@InternalApi
internal data class NoAdFoundWithOpportunityNotTaken(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    fun process(
        batsEventProcessor: BatsEventProcessor) {
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem
        // Unlike HadAdOpportunityYetNoAdFoundEvent, no ad-call event follows this one.
        BatsAdOpportunityEvent(commonSapiBatsData,
            AdOpportunityBatsData(breakItem.adInitializationLatencyMs, breakItem.adResolutionLatencyMs), breakItem.customInfo)
            .process(batsEventProcessor)
    }
}
