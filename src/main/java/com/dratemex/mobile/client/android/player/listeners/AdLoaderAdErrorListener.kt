/*
 * Reacts to IMA ad errors for the player. It first lets the loaded media item's ads delegate
 * handle a possible VAST timeout, then, for LOAD errors only, logs an AdErrorTelemetryEvent
 * against the current media item's break item. The error is reported as a string map of the IMA
 * error's code name, message and numeric code.
 */
package com.dratemex.mobile.client.android.player.listeners

import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.AdErrorTelemetryEvent
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl

class AdLoaderAdErrorListener(val player: VDMSPlayerImpl) :
    AdErrorEvent.AdErrorListener {

    private fun buildErrorMap(adError: AdError) =
        mapOf(
            ERROR_CODE_NAME to adError.errorCode.name,
            ERROR_MSG to adError.message,
            ERROR_CODE to adError.errorCodeNumber.toString()
        )

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        player.getLoadedMediaItem()?.let { loadedMediaItem ->
            loadedMediaItem.adsDelegate?.handleImaVastTimeOut(
                loadedMediaItem,
                adErrorEvent
            )
        }
        adErrorEvent.error.apply {
            val mediaItem = player.currentMediaItem
            // The error is attributed to getBreakItem(0, 0); when that returns null, or there is
            // no current media item, no telemetry is sent.
            val adBreak = mediaItem?.getBreakItem(0, 0)
            if (adBreak != null && mediaItem != null) {
                when (errorType) {
                    AdError.AdErrorType.LOAD ->
                        player.logEvent(
                            AdErrorTelemetryEvent(
                                mediaItem,
                                adBreak,
                                buildErrorMap(this)
                            )
                        )
                    else -> {
                        // no-op
                    }
                }
            }
        }
    }

    /**
     * ERROR_MSG is also the key AdLoaderAdEventListener checks to recognise error LOG events.
     */
    companion object {
        const val ERROR_CODE_NAME = "errorCodeName"
        const val ERROR_MSG = "errorMessage"
        const val ERROR_CODE = "errorCode"
    }
}
