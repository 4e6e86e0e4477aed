/*
 * Models the ad-error beacon. process forwards the event unchanged to
 * BatsEventProcessor.outputToBats. transformForBats builds its parameter map from the common data,
 * the error data, customInfo and a separate adData map.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdErrorBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdErrorEvent(override val commonSapiBatsData: CommonSapiBatsData,
                            val adErrorBatsData: AdErrorBatsData,
                            val customInfo: Map<String, String> = mutableMapOf(),
                            val adData: Map<String, String> = emptyMap()) : BatsEvent {
    /**
     * Taken from AdBeaconName.AD_ERROR, so it is the same for every instance.
     */
    override val beaconName = AdBeaconName.AD_ERROR.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats(): Map<String, Any> {
        // adData is merged last, onto the whole combined result rather than inside the nested
        // error merge. When both customInfo and adData keep their empty defaults, only the common
        // and error params remain.
        return commonSapiBatsData.toParamsMap().combineWith(adErrorBatsData.toParamsMap().combineWith(customInfo))
                .combineWith(adData)
    }
}
