/*
 * Translates IMA ad events into the player's telemetry and PAL signals. Every event except
 * AD_PROGRESS is debug-logged and forwarded to the loaded media item's ads delegate. When the
 * player reports both a current media item and a current break item, the event type picks which
 * telemetry event is logged, with STARTED and CLICKED also notifying the PAL manager. When there
 * is a current media item but no current break item, processLastBreak attributes COMPLETED and
 * error LOG events to the last item of the media item's last break.
 */
package com.dratemex.mobile.client.android.player.listeners

import android.os.SystemClock
import android.util.Log

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdErrorTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdSkipButtonTapEvent
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent
import com.dratemex.mobile.client.android.commondatautils.AdPosition
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl

@InternalApi
class AdLoaderAdEventListener(val player: VDMSPlayerImpl) : AdEvent.AdEventListener {

    companion object {
        const val TAG = "AdLoaderAdEventListener"
    }

    /**
     * Falls back to the final break and its final break item; if either list is empty or a lookup
     * returns null, nothing is logged. Only error LOG and COMPLETED events are reported here, and
     * all other types are dropped.
     */
    private fun processLastBreak(
        currentMediaItem: MediaItem<*, *, *, *, *, *>,
        adEvent: AdEvent
    ) {
        if (currentMediaItem.hasBreaks()) {
            val breakIndex = currentMediaItem.breaks.lastIndex
            currentMediaItem.getAdBreak(breakIndex)?.let { adBreak ->
                if (adBreak.hasBreakItems()) {
                    adBreak.getBreakItem(adBreak.breakItems.lastIndex)?.let { breakItem ->
                        // check for error event
                        if (isAdErrorLog(adEvent)) {
                            val adData = adEvent.adData
                            val errorTelemetryEvent = AdErrorTelemetryEvent(
                                currentMediaItem,
                                breakItem,
                                adData
                            )
                            player.logEvent(errorTelemetryEvent)
                        } else if (isAdCompleted(adEvent)) {
                            // check if adcomplete
                            val adCompleteEvent =
                                AdCompleteTelemetryEvent(
                                    currentMediaItem,
                                    breakItem,
                                    "AD_WATCHED"
                                )
                            player.logEvent(adCompleteEvent)
                        }
                    }
                }
            }
        }
    }

    private fun isAdCompleted(adEvent: AdEvent) =
        AdEvent.AdEventType.COMPLETED == adEvent.type

    /**
     * An error LOG is a LOG event whose adData map is non-null and holds both the "errorMessage"
     * key and a "type" key; a LOG whose adData has both keys qualifies, one missing "type" does
     * not.
     */
    private fun isAdErrorLog(adEvent: AdEvent) =
        AdEvent.AdEventType.LOG == adEvent.type && adEvent.adData != null &&
            @Suppress("DEPRECATION")
            adEvent.adData.containsKey(AdLoaderAdErrorListener.ERROR_MSG) &&
            adEvent.adData.containsKey("type")

    override fun onAdEvent(adEvent: AdEvent) {
        // AD_PROGRESS events skip both the debug log and the ads delegate; every other type
        // reaches both before any telemetry is logged.
        if (adEvent.type != AdEvent.AdEventType.AD_PROGRESS) {
            Log.d(TAG, "adEvent $adEvent")
            player.getLoadedMediaItem()?.let { loadedMediaItem ->
                loadedMediaItem.adsDelegate?.handleAdBreak(loadedMediaItem, adEvent)
            }
        }
        // Both values are read once from the player, so the type branches below and the fallback
        // at the end work from the same snapshot.
        val currentMediaItem = player.currentMediaItem
        val adBreakItem = player.currentBreakItem
        adBreakItem?.let {
            currentMediaItem?.let {
                when (adEvent.type) {
                    // LOADED is always reported with AdPosition.PREROLL, whatever break the
                    // current break item belongs to.
                    AdEvent.AdEventType.LOADED -> {
                        val adPlayTelemetryEvent = AdPlayTelemetryEvent(
                            currentMediaItem,
                            adBreakItem,
                            AdPosition.PREROLL
                        )
                        player.logEvent(adPlayTelemetryEvent)
                    }
                    AdEvent.AdEventType.STARTED -> {
                        // Send impression via PAL only when an Ad is started.
                        player.palManagerWrapper.sendAdImpression()
                        // The start event records the player's durationMs and the monotonic
                        // elapsedRealtime clock at the moment STARTED arrives.
                        val adStartEvent =
                            AdStartEvent(
                                currentMediaItem,
                                adBreakItem,
                                player.durationMs,
                                SystemClock.elapsedRealtime()
                            )
                        player.logEvent(adStartEvent)
                    }
                    AdEvent.AdEventType.CLICKED -> {
                        player.palManagerWrapper.sendAdClick()
                        val adClickEvent = AdMoreInfoButtonTapEvent(
                            currentMediaItem,
                            adBreakItem
                        )
                        player.logEvent(adClickEvent)
                    }
                    AdEvent.AdEventType.SKIPPED -> {
                        val adSkipEvent =
                            AdSkipButtonTapEvent(currentMediaItem, adBreakItem)
                        player.logEvent(adSkipEvent)
                    }
                    // COMPLETED is logged with the fixed reason "AD_WATCHED", the same value
                    // processLastBreak uses.
                    AdEvent.AdEventType.COMPLETED -> {
                        val adCompleteEvent = AdCompleteTelemetryEvent(
                            currentMediaItem,
                            adBreakItem,
                            "AD_WATCHED"
                        )
                        player.logEvent(adCompleteEvent)
                    }
                    AdEvent.AdEventType.LOG -> {
                        // A LOG event without an ad means an ad opportunity where no ad was found
                        if (adEvent.ad == null) {
                            val adErrorEvent =
                                HadAdOpportunityYetNoAdFoundTelemetryEvent(
                                    currentMediaItem,
                                    adBreakItem
                                )
                            player.logEvent(adErrorEvent)
                        } else if (isAdErrorLog(adEvent)) {
                            val adData = adEvent.adData
                            val errorTelemetryEvent =
                                AdErrorTelemetryEvent(
                                    currentMediaItem,
                                    adBreakItem,
                                    adData
                                )
                            player.logEvent(errorTelemetryEvent)
                        }
                    }
                    else -> {
                        // No-op
                    }
                }
            }
        }
        // The fallback runs only when there is no current break item, while the branches above
        // need one, so an event is never logged through both paths.
        currentMediaItem?.let {
            if (adBreakItem == null) processLastBreak(
                currentMediaItem,
                adEvent
            )
        }
    }
}
