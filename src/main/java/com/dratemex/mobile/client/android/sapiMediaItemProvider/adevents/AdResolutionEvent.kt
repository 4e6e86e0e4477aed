/*
 * Turns an ad resolver failure into one resolver error event: the error code and text are joined
 * with the break item's resolution, network and parse timings, and the event, carrying the built
 * common data and the break item's custom info, is handed to the given processor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdResolutionBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdResolverErrorEvent

@InternalApi
data class AdResolutionEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    val adResolverErrorCode : Int,
    val adResolverErrorString : String
) {

    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonPartData = commonSapiDataBuilderInputs.build()

        // Argument order matters here: code, then text, then the resolution, network and parse
        // latencies.
        val adResolutionPartData = AdResolutionBatsData(adResolverErrorCode,
            adResolverErrorString,
            breakItem.adResolutionLatencyMs,
            breakItem.networkLatencyMs,
            breakItem.responseParseTimeMs)
        BatsAdResolverErrorEvent(commonPartData,
            adResolutionPartData,
            breakItem.customInfo).process(batsEventProcessor)
    }
}
