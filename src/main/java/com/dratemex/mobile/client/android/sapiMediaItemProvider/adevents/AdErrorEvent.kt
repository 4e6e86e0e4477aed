/*
 * Reports an ad failure as three BATS events sent to one processor in a fixed order. The first is
 * an opportunity event with the break item's initialization and resolution latencies. The second
 * is a call event. The third is an error event with the player's code and text, a fixed media
 * playback code and any extra adData. All three use the same built common data and the break
 * item's custom info.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdErrorBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdOpportunityBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCallEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdErrorEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdOpportunityEvent

@InternalApi
data class AdErrorEvent constructor(
    val playerErrorCode: String,
    val playerErrorString: String,
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {

    /**
     * Starts empty and is set by the secondary constructor; as a var it can also be replaced
     * before process runs. Because it is declared outside the primary constructor, it is left out
     * of equals, hashCode, toString and copy, and a copy starts with an empty map again.
     */
    var adData: Map<String, String> = mutableMapOf()

    constructor(
        playerErrorCode: String,
        playerErrorString: String,
        commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
        adData: Map<String, String> = emptyMap()
    ) : this(playerErrorCode, playerErrorString, commonSapiDataBuilderInputs) {
        this.adData = adData
    }

    @InternalApi
    fun process(batsEventProcessor: BatsEventProcessor) {
        val commonSapiData = commonSapiDataBuilderInputs.build()
        val breakItem = commonSapiDataBuilderInputs.breakItem

        // Push opportunity event
        BatsAdOpportunityEvent(
            commonSapiData,
            AdOpportunityBatsData(
                adInitializationLatencyMs = breakItem.adInitializationLatencyMs,
                adResolutionLatencyMs = breakItem.adResolutionLatencyMs
            ),
            breakItem.customInfo
        ).process(batsEventProcessor)

        // Push call event
        BatsAdCallEvent(
            commonSapiData,
            breakItem.customInfo
        ).process(batsEventProcessor)

        // Push error event
        BatsAdErrorEvent(
            commonSapiData,
            AdErrorBatsData(playerErrorCode, playerErrorString, MEDIA_PLAYBACK_ERROR_CODE),
            breakItem.customInfo,
            adData
        ).process(batsEventProcessor)
    }

    @InternalApi
    companion object {
        /**
         * Passed to AdErrorBatsData for every error, whatever code the player reported.
         */
        val MEDIA_PLAYBACK_ERROR_CODE = "114"
        val TAG = AdErrorEvent::class.java.simpleName
    }
}
