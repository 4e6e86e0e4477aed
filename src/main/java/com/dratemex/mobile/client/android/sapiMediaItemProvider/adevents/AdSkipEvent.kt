/*
 * Reports a skip tap on an ad as one skip event carrying two figures in whole seconds: the raw
 * playhead position, and that position measured from a progress mark on the break item, which the
 * private helper works out on each process call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdSkipTapBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdSkipTapEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

import java.util.concurrent.TimeUnit

@InternalApi
data class AdSkipEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs,
    val adPositionMs: Long
) {
    // Skip position measured from the highest reached quartile, or from 2 s in once the ad view beacon has fired
    private fun adSkipPositionSeconds(sapiBreakItem: SapiBreakItem): Long {
        // This value is used when no quartile is reached and the beacon has not fired, so 7,900 ms
        // truncates to 7.
        var adSkipPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(adPositionMs)
        val highestProgress = sapiBreakItem.highestQuartileAdProgess
        val totalDuration = sapiBreakItem.durationMs

        // A reached quartile takes priority over the beacon: if calculateQuartileDuration returned
        // 5,000 for a 12,300 ms position, the result would be 7.
        if (highestProgress != Quartile.UNDEFINED) {
            adSkipPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(
                adPositionMs - Quartile.calculateQuartileDuration(
                    highestProgress,
                    totalDuration
                )
            )
        } else if (sapiBreakItem.isAdViewBeaconFired) {
            // With the beacon fired and no quartile, 5,500 ms gives 3; a position under 2,000 ms
            // gives a negative difference, which truncates toward zero, so -1,500 ms gives -1.
            adSkipPositionSeconds = TimeUnit.MILLISECONDS.toSeconds(
                adPositionMs - 2000
            )
        }
        return adSkipPositionSeconds
    }

    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonSapiData = commonSapiDataBuilderInputs.build()

        BatsAdSkipTapEvent(
            commonSapiData, AdSkipTapBatsData(
                TimeUnit.MILLISECONDS.toSeconds(adPositionMs),
                adSkipPositionSeconds(breakItem)
            ),
            breakItem.customInfo
        ).process(batsEventProcessor)
    }
}
