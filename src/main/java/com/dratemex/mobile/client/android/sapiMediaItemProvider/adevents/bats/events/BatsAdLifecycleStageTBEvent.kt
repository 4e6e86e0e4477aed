/*
 * Builds the BATS event for the AD_INFO_TB beacon from common SAPI data, stage-reached data and
 * optional custom entries. process hands the event to BatsEventProcessor.outputToBats, and
 * transformForBats flattens the three parts into one parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdInfoStageReachedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdLifecycleStageTBEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                       val adInfoStageReachedBatsData: AdInfoStageReachedBatsData,
                                       val customInfo: MutableMap<String, String> = mutableMapOf())
    : BatsEvent {

    override val beaconName: String = AdBeaconName.AD_INFO_TB.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * The stage-reached data is merged with customInfo first, and common data is then merged with
     * that result. customInfo is read on each call, so entries added after construction are
     * included.
     */
    override fun transformForBats(): Map<String, Any?> {
        return commonSapiBatsData.toParamsMap()
            .combineWith(adInfoStageReachedBatsData.toParamsMap().combineWith(customInfo))
    }
}
