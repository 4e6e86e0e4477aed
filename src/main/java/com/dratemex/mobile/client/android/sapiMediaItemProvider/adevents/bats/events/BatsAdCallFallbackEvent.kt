package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.utils.combineWith
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.beacon.AdBeaconName

/**
 * Data class to model the ad_call fallback event.
 *
 * @property commonSapiBatsData Generic params commonly used in all Bats ad events.
 * @property fallbackLoggingParams key-value pairs
 * required to output the ad_call fallback bats event.
 * @property customInfo Optional app specific info to be associated with the ad_call fallback event.
 */
@InternalApi
data class BatsAdCallFallbackEvent(
    override val commonSapiBatsData: CommonSapiBatsData,
    val fallbackLoggingParams: Map<String, String>,
    val customInfo: Map<String, String> = mutableMapOf()

) : BatsEvent {
    /**
     * Has its own fallback beacon name, unlike the timeout event, which reports as ad_call.
     */
    override val beaconName = AdBeaconName.AD_CALL_FALLBACK.beaconName

    /**
     * this has the static type BatsAdCallFallbackEvent here, which selects the matching
     * outputToBats overload.
     */
    override fun process(batsEventProcessor: BatsEventProcessor) {
        batsEventProcessor.outputToBats(this)
    }

    /**
     * Order is common params, then fallbackLoggingParams, then customInfo. Reordering these calls
     * can change the result for a key present in more than one map.
     */
    override fun transformForBats() =
        commonSapiBatsData.toParamsMap()
            .combineWith(fallbackLoggingParams)
            .combineWith(customInfo)
}
