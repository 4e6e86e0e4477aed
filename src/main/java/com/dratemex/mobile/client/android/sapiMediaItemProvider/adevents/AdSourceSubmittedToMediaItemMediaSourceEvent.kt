/*
 * Reports that an ad reached a named lifecycle stage: the stage string becomes the stage data of
 * one lifecycle event, which is sent with the built common data and the break item's custom info
 * to the given processor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdInfoStageReachedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdLifecycleStageTBEvent

@InternalApi
data class AdSourceSubmittedToMediaItemMediaSourceEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    val stateReached: String
) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val commonPartData = commonSapiDataBuilderInputs.build()
        // The stage string is passed through unchanged, and nothing here checks it for empty text.
        BatsAdLifecycleStageTBEvent(
            commonPartData,
            AdInfoStageReachedBatsData(stateReached),
            commonSapiDataBuilderInputs.breakItem.customInfo
        ).process(batsEventProcessor)
    }
}
