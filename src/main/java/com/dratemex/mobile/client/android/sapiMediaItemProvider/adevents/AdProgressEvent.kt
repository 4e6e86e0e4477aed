/*
 * Turns ad progress updates into BATS beacons: a single ad view beacon once playback passes the
 * threshold, and a quartile beacon whenever playback reaches a higher quartile than recorded. The
 * state lives on the shared SapiBreakItem, where this code writes the view-fired flag, the
 * duration and the highest quartile, so later progress events for the same break item depend on
 * these writes. process runs the view check first and then always runs the quartile check.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents

import android.util.Log
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.Quartile
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.BatsEventProcessor
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdProgressBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.AdViewBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data.CommonSapiBatsData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdQuartileEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events.BatsAdViewEvent
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.CommonSapiVastDataBuilder
import com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data.CommonVastData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import java.util.concurrent.TimeUnit

@InternalApi
data class AdProgressEvent(val adPositionMs: Long,
                           val adDurationMs: Long,
                           val commonSapiDataBuilderInputs: CommonSapiDataBuilderInputs) {
    fun process(batsEventProcessor: BatsEventProcessor) {
        val breakItem = commonSapiDataBuilderInputs.breakItem

        // The comparison is strictly greater, so at exactly 2000 ms no view beacon fires. The
        // flag, set after sending, blocks repeats while it stays true.
        if (adPositionMs > AD_VIEW_BEACON_THRESHOLD_MS && breakItem.isAdViewBeaconFired.not()) {
            AdProgressAdViewEvent(adPositionMs, adDurationMs, commonSapiDataBuilderInputs.build(), breakItem)
                .processAdView(batsEventProcessor)
        }

        // This runs after the view check, so on the update that fires the view beacon, that beacon
        // still sees the quartile recorded before this update.
        AdProgressQuartileEvent(adPositionMs, adDurationMs, breakItem,
            commonSapiDataBuilderInputs.build(), CommonSapiVastDataBuilder(commonSapiDataBuilderInputs).build())
            .processQuartile(batsEventProcessor)
    }

    private data class AdProgressAdViewEvent(val adPositionMs: Long,
                                             val adDurationMs: Long,
                                             val commonSapiBatsData: CommonSapiBatsData,
                                             val sapiBreakItem: SapiBreakItem) {
        fun processAdView(batsEventProcessor: BatsEventProcessor) {
            // The second time is the position minus the quartile duration for the highest quartile
            // reached so far. Both times are truncated to whole seconds, so 2500 ms becomes 2.
            val quartileDurationMs =
                Quartile.calculateQuartileDuration(sapiBreakItem.highestQuartileAdProgess, adDurationMs)
            BatsAdViewEvent(commonSapiBatsData, AdViewBatsData(TimeUnit.MILLISECONDS.toSeconds(adPositionMs),
                TimeUnit.MILLISECONDS.toSeconds(adPositionMs - quartileDurationMs)),
                sapiBreakItem.customInfo).process(batsEventProcessor)
            // The flag is set only after the beacon has been processed. If process throws, it
            // stays false and a later update tries again.
            sapiBreakItem.isAdViewBeaconFired = true
        }
    }

    private data class AdProgressQuartileEvent(val adPositionMs: Long,
                                               val adDurationMs: Long,
                                               val sapiBreakItem: SapiBreakItem,
                                               val commonSapiBatsData: CommonSapiBatsData,
                                               val commonVastData: CommonVastData) {
        fun processQuartile(batsEventProcessor: BatsEventProcessor) {
            // Fill in the ad duration from the progress event
            sapiBreakItem.durationMs = adDurationMs

            val oldQuartile = sapiBreakItem.highestQuartileAdProgess
            val newQuartile = Quartile.fromPositionInDuration(adPositionMs, adDurationMs)

            // When the update stays in the same quartile, no beacon is sent.
            if (newQuartile == oldQuartile) {
                return // nothing to do yet
            }

            // A lower quartile is logged and ignored, so the recorded highest quartile never
            // drops.
            if (newQuartile.value < oldQuartile.value) {
                Log.w("AdProgressQuartileEvent", "Quartile went backwards. $newQuartile came after " +
                    "$oldQuartile AdProgressEvent=$this")
                return
            }

            // We are in a new quartile -- update and fire the beacons.
            sapiBreakItem.updateHighestQuartileAdProgress(newQuartile)
            // The duration is computed for the previously recorded quartile, not the new one.
            val quartileDurationMs =
                Quartile.calculateQuartileDuration(oldQuartile, adDurationMs)

            // Both times are truncated to whole seconds, so 7900 ms becomes 7.
            val batsAdProgressData = AdProgressBatsData(
                newQuartile,
                TimeUnit.MILLISECONDS.toSeconds(adPositionMs),
                TimeUnit.MILLISECONDS.toSeconds(adPositionMs - quartileDurationMs))

            // Only ONE, TWO and THREE send a beacon. Any other new quartile is still recorded
            // above but sends nothing.
            when (newQuartile) {
                Quartile.ONE -> {
                    // Only the first quartile overrides forceDurSeconds, setting it to the elapsed
                    // seconds minus 2, so 5 becomes 3.
                    BatsAdQuartileEvent(
                        commonSapiBatsData,
                        batsAdProgressData.copy(
                            forceDurSeconds = TimeUnit.MILLISECONDS.toSeconds(adPositionMs - quartileDurationMs) - 2),
                        sapiBreakItem.customInfo)
                        .process(batsEventProcessor)
                }
                Quartile.TWO -> {
                    BatsAdQuartileEvent(commonSapiBatsData, batsAdProgressData,
                        sapiBreakItem.customInfo).process(batsEventProcessor)
                }
                Quartile.THREE -> {
                    BatsAdQuartileEvent(commonSapiBatsData, batsAdProgressData,
                        sapiBreakItem.customInfo).process(batsEventProcessor)
                }
                else -> {
                }
            }
        }
    }

    companion object {
        val TAG: String = "AdProgressEvent"

        /**
         * Ad position in milliseconds after which the ad view beacon is fired.
         */
        const val AD_VIEW_BEACON_THRESHOLD_MS = 2000
    }
}
