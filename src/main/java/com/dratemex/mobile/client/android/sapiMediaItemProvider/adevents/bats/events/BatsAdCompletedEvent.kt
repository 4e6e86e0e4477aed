/*
 * Models the ad-complete beacon as an immutable event. process logs the event's toString at
 * verbose level and then hands the event itself to BatsEventProcessor.outputToBats.
 * transformForBats flattens the shared fields, the completion fields and customInfo into one
 * parameter map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdCompletedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdCompletedEvent(override val commonSapiBatsData: CommonSapiBatsData,
                                val adCompletedBatsData: AdCompletedBatsData,
                                val customInfo: Map<String, String> = mutableMapOf()) : BatsEvent {
    companion object {
        private val logTag = "BatsAdCompletedEvent"

        /**
         * getTAG returns the private log tag to callers outside the class.
         */
        fun getTAG() = logTag
    }

    /**
     * Fixed for every instance by the AD_COMPLETE entry of AdBeaconName.
     */
    override val beaconName = AdBeaconName.AD_COMPLETE.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        Log.v(logTag, this.toString())
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // Nested merge: the completion params are combined with customInfo first, then the common
        // params with that result. How duplicate keys resolve depends on combineWith.
        return commonSapiBatsData.toParamsMap().combineWith(adCompletedBatsData.toParamsMap().combineWith(customInfo))
    }
}
