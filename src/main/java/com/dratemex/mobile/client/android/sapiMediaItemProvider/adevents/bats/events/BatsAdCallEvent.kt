package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Data class to model the ad_call event.
 *
 * @property commonSapiBatsData Generic params commonly used in all Bats ad events.
 * @property customInfo optional app specific info to be associated with the ad_call event.
 */
@InternalApi
data class BatsAdCallEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val customInfo: Map<String, String> = mutableMapOf()
) : BatsEvent {
    /**
     * Shares the ad_call beacon name with BatsAdCallForAdRequestTimeoutEvent, so both are reported
     * as ad_call.
     */
    override val beaconName = AdBeaconName.AD_CALL.beaconName

    /**
     * Passing this from the concrete class picks the outputToBats overload for BatsAdCallEvent at
     * compile time.
     */
    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Common params come first, then customInfo is combined in.
     */
    override fun transformForBats() =
        commonSapiBatsData.toParamsMap()
            .combineWith(customInfo)
}
