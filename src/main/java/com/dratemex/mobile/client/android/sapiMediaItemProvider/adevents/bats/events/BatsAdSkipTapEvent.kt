/*
 * Describes the ad skip-tap event, which holds common SAPI data, skip-tap data and optional custom
 * entries. transformForBats flattens these into one parameter map, and process passes the event to
 * the processor's outputToBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdSkipTapBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

@InternalApi
data class BatsAdSkipTapEvent (
        override val commonSapiBatsData: CommonSapiBatsData,
        val batsAdSkipTapData: AdSkipTapBatsData,
        val customInfo: Map<String, String> = mutableMapOf()
        ) : BatsEvent {

    override val beaconName = AdBeaconName.AD_SKIP_TAP.beaconName

    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    override fun transformForBats() : Map<String, Any> {
        // Merges the common parameters first, then the skip-tap parameters, then customInfo;
        // combineWith governs repeated keys.
        return commonSapiBatsData.toParamsMap()
                .combineWith(batsAdSkipTapData.toParamsMap())
                .combineWith(customInfo)
    }
}
