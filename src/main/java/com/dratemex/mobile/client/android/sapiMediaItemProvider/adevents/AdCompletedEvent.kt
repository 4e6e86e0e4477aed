/*
 * Reports a finished ad. process builds the common data and works out the ad's playtime. It then
 * sends a BATS completed event to the processor with the break item's duration, that playtime and
 * the break item's custom info.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdCompletedBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdCompletedEvent
import java.util.concurrent.TimeUnit

@InternalApi
data class AdCompletedEvent(
    val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs
) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem
        val commonSapiData = commonSapiDataBuilderInputs.build()

        // Playtime is durationMs minus the value calculateQuartileDuration returns for the highest
        // quartile reached, truncated to whole seconds.
        val adPlaytimeSeconds = TimeUnit.MILLISECONDS.toSeconds(breakItem.durationMs - Quartile.calculateQuartileDuration(breakItem.highestQuartileAdProgess, breakItem.durationMs))

        // The length comes from duration converted to Long, while the playtime above is derived
        // from durationMs.
        BatsAdCompletedEvent(
            commonSapiData,
            AdCompletedBatsData(breakItem.duration.toLong(), adPlaytimeSeconds),
            commonSapiDataBuilderInputs.breakItem.customInfo
        ).process(batsEventProcessor)
    }
}
