/*
 * Reports an ad click. process builds the common SAPI data from its inputs and sends a BATS click
 * event to the given processor. The event carries the click position and the break item's custom
 * info.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdClickBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdClickEvent
import java.util.concurrent.TimeUnit

@InternalApi
data class AdClickEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    val adPositionMs: Long
) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonSapiData = commonSapiDataBuilderInputs.build()

        // The position is truncated to whole seconds, so 2999 ms becomes 2.
        BatsAdClickEvent(
            commonSapiData,
            AdClickBatsData(TimeUnit.MILLISECONDS.toSeconds(adPositionMs)),
            breakItem.customInfo
        ).process(batsEventProcessor)
    }
}
