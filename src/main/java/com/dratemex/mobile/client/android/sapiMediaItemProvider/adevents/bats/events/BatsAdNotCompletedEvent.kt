/*
 * Builds the BATS event for the VIDEO_NOT_COMPLETE beacon, carrying only common SAPI data plus
 * optional custom entries. process hands it to BatsEventProcessor.outputToBats, and
 * transformForBats returns the merged map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Because this is a data class, equals and hashCode include the mutable customInfo. Adding entries
 * after the event is stored in a hash-based collection changes its hash.
 */
@InternalApi
data class BatsAdNotCompletedEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                   val customInfo: MutableMap<String, String> = mutableMapOf())
    : BatsEvent {

    override val beaconName: String = AdBeaconName.VIDEO_NOT_COMPLETE.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData.toParamsMap()
            .combineWith(customInfo)
    }
}
