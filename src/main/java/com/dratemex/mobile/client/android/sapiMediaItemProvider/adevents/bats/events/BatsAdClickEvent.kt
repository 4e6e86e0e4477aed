package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdClickBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Data class to model the ad_click event.
 *
 * @property commonSapiBatsData Generic params commonly used in all Bats ad events.
 * @property adClickBatsData Ad click specific params to be logged in the ad click event.
 * @property customInfo Optional app specific info to be associated with the ad_click event.
 */
@InternalApi
data class BatsAdClickEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adClickBatsData: AdClickBatsData,
    val customInfo: Map<String, String> = mutableMapOf()
) : BatsEvent {
    /**
     * Beacon name is read once, when the event is constructed.
     */
    override val beaconName = AdBeaconName.AD_CLICK.beaconName

    /**
     * Passing this from the concrete class selects the BatsAdClickEvent overload of outputToBats.
     */
    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Unlike the other events, customInfo is combined into the click params first, and that result
     * goes into the common params. Flattening this nesting can change the result for duplicate
     * keys.
     */
    override fun transformForBats() =
        commonSapiBatsData.toParamsMap()
            .combineWith(
                adClickBatsData.toParamsMap()
                    .combineWith(customInfo)
            )
}
