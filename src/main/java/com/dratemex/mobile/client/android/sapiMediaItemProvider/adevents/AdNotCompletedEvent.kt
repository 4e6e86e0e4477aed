package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdNotCompletedEvent

/**
 * Event that is fired when the ad playback experience has ended without the ad fully completing.
 */
@InternalApi
data class AdNotCompletedEvent(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val batsData = commonSapiDataBuilderInputs.build()
        // The common data is built fresh on each call and sent with the break item's customInfo,
        // so the beacon reflects the current break state.
        BatsAdNotCompletedEvent(batsData, commonSapiDataBuilderInputs.breakItem.customInfo).process(batsEventProcessor)
    }
}
