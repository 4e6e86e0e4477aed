package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdRequestTimeOutForAdCallBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Bats class to model ad_call event triggered when ad request times out.
 */
@InternalApi
class BatsAdCallForAdRequestTimeoutEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val adRequestTimeOutForAdCallBatsData: AdRequestTimeOutForAdCallBatsData,
    val customInfo: Map<String, String> = mutableMapOf()


) : BatsEvent {
    /**
     * Same beacon name as BatsAdCallEvent. A timed-out request is still sent as ad_call, with the
     * timeout params added in transformForBats.
     */
    override val beaconName = AdBeaconName.AD_CALL.beaconName

    /**
     * Not a data class, so two events with equal fields are not equal. this still selects the
     * overload for its own type.
     */
    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Method to transform [BatsAdCallForAdRequestTimeoutEvent] to [Map] for logging purpose
     * required to output the ad_call event for adrequest timeout.
     *
     * @return A map of key value pairs with [String] as key
     */
    override fun transformForBats() =
        commonSapiBatsData.toParamsMap()
            .combineWith(adRequestTimeOutForAdCallBatsData.toParamsMap())
            .combineWith(customInfo)
}
