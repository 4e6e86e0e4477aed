/*
 * Reports an ad start as three events sent in a fixed order to one processor: opportunity, then
 * call, then delivered. All three share one built common data object and the break item's custom
 * info. Only the delivered event also carries latencies, which are read as strings from that
 * custom info.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdDeliveredBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdDeliveredEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent

@InternalApi
data class AdStartedEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    ) {

    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonPartData = commonSapiDataBuilderInputs.build()

        BatsAdOpportunityEvent(commonPartData,
            AdOpportunityBatsData(breakItem.adInitializationLatencyMs,
                                   breakItem.adResolutionLatencyMs),
            breakItem.customInfo).process(batsEventProcessor)

        BatsAdCallEvent(commonPartData, breakItem.customInfo).process(batsEventProcessor)

        // A key that is missing or holds a non-String value gives null, and the safe call then
        // passes it on as a null latency.
        val adBuyRequestLatencyString = if (breakItem.customInfo["apl"] is String)
            breakItem.customInfo["apl"] as String else null
        val adBuyResponseLatencyString = if (breakItem.customInfo["ucl"] is String)
            breakItem.customInfo["ucl"] as String else null

        // A string that is not a plain integer makes toLong throw, so the delivered event is not
        // sent, even though the first two events already were.
        BatsAdDeliveredEvent(commonPartData,
                                      AdDeliveredBatsData(
                                          adBuyRequestLatencyString?.toLong(),
                                          adBuyResponseLatencyString?.toLong()),
                                      breakItem.customInfo).process(batsEventProcessor)
    }
}
