/*
 * Describes an ad-view beacon for BATS. The event carries common SAPI data, ad-view data and
 * optional custom pairs. It hands itself to a BatsEventProcessor, which can then read the merged
 * parameters through transformForBats.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdViewBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

import java.util.LinkedHashMap

@InternalApi
data class BatsAdViewEvent (override val commonSapiBatsData: CommonSapiBatsData,
                            val adViewBatsData: AdViewBatsData,
                            val customInfo: Map<String, String> = LinkedHashMap()):
        BatsEvent {
    /**
     * Fixed to the AD_VIEW entry, so every instance reports under the same beacon name.
     */
    override val beaconName: String = AdBeaconName.AD_VIEW.beaconName
    override fun process(batsEventProcessor: BatsEventProcessor) =
            batsEventProcessor.outputToBats(this)

    /**
     * Nests the merges: ad-view parameters are combined with customInfo first, and that result is
     * combined onto the common parameters.
     */
    override fun transformForBats(): Map<String, Any?> =
            commonSapiBatsData.toParamsMap().combineWith(
                    adViewBatsData.toParamsMap().combineWith( customInfo ) )
}
