/*
 * Reports an ad break where an opportunity arose but no ad was found. It sends two events in order
 * through one processor. The first is an ad-opportunity event with the break's initialization and
 * resolution latencies and its custom info. The second is an ad-call event with only the common
 * data.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent

@InternalApi
internal data class HadAdOpportunityYetNoAdFoundEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    fun process(
        batsEventProcessor: BatsEventProcessor) {
        // Built once so both events carry the same common data.
        val commonSapiBatsData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem
        BatsAdOpportunityEvent(commonSapiBatsData,
            AdOpportunityBatsData(breakItem.adInitializationLatencyMs, breakItem.adResolutionLatencyMs), breakItem.customInfo)
            .process(batsEventProcessor)
        BatsAdCallEvent(commonSapiBatsData).process(batsEventProcessor)
    }
}
