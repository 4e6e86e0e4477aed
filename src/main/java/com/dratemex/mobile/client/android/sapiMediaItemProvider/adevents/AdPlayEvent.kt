/*
 * Turns the start of ad playback into a BATS ad play event. The shared inputs are built into
 * common BATS data, which is combined with the ad's position and the break item's custom info and
 * handed to the supplied BATS processor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdPlayBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdPlayEvent

/**
 * Event that is fired when the playback of an ad begins.
 */
@InternalApi
data class AdPlayEvent(val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
                       val adPosition: AdPosition) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val batsData = commonSapiDataBuilderInputs.build()
        // The position reaches the beacon through AdPlayBatsData, while the custom info is read
        // from the break item itself.
        BatsAdPlayEvent(batsData, AdPlayBatsData(adPosition), commonSapiDataBuilderInputs.breakItem.customInfo)
            .process(batsEventProcessor)
    }
}
