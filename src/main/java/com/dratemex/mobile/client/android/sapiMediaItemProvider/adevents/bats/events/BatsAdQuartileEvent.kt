/*
 * Describes an ad progress event, which holds common SAPI data, progress data and optional custom
 * entries. transformForBats merges these into one parameter map, and process passes the event to
 * the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdProgressBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdQuartileEvent (
        override val commonSapiBatsData: CommonSapiBatsData,
        val adProgressBatsData: AdProgressBatsData,
        val customInfo: Map<String, String> = mutableMapOf()
) : BatsEvent {

    /**
     * Reports under the AD_PROGRESS beacon name taken from AdBeaconName.
     */
    override val beaconName = AdBeaconName.AD_PROGRESS.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats() : Map<String, Any> {
        // Merges the common parameters, then the progress parameters, then customInfo; with the
        // default empty customInfo, only the first two contribute.
        return commonSapiBatsData.toParamsMap()
                .combineWith(adProgressBatsData.toParamsMap())
                .combineWith(customInfo)
    }
}
