/*
 * Listens to player telemetry and turns events about BrightCove media items into video-view and
 * error reports, sent through one shared network module. Each event that carries a BrightCove
 * SapiMediaItem first refreshes two reused maps, request parameters and the authorization header,
 * which the reports then read. Events without such an item change nothing. lastSapiMediaItem is
 * the only state kept across events. Any exception is logged instead of reaching the telemetry
 * source.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.PlayerSession
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.error.ErrorCode
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.android.event.BrightCoveVideoErrorEvent
import com.yahoo.mobile.client.android.event.BrightCoveVideoViewEvent
import com.yahoo.mobile.client.android.network.BrightCoveNetworkModule

/*
* This class reports BrightCove activity for BrightCove media items
* < ---------- VIDEOVIEW & ERROR REPORTING ---------- >
* 1. TelemetryEventType.VIDEO_STARTED - a video view is sent unless one was already sent for the same media id.
* 2. TelemetryEventType.PLAYER_RELEASED - pending requests are cancelled and lastSapiMediaItem is reset to null.
* 3. TelemetryEventType.VIDEO_ERROR on BC stream  - streaming error codes are sent to BC when no ad is playing
 */
@InternalApi
class BCVideoAnalytics : TelemetryListener {

    @InternalApi
    companion object {
        const val TAG = "BCPVideoAnalytics"
        /**
         * Put in front of the item's dcToken to form the Authorization header value.
         */
        const val BCP_HEADER_DC_TOKEN_PREFIX = "Bearer "
        const val BCP_VIDEO_VIEW_HEADER = "Authorization"
    }

    /**
     * Last item a view was reported for; compared by media id and cleared on release.
     */
    private var lastSapiMediaItem: SapiMediaItem? = null
    /**
     * Insertion-ordered parameters shared by view and error reports; values are overwritten on
     * each BrightCove event and never removed.
     */
    private val bcpRequiredParams: MutableMap<String, String> = LinkedHashMap()
    /**
     * Header values sent only with video-view reports.
     */
    private val bcpHeaderParams: MutableMap<String, String> = LinkedHashMap()
    /**
     * One module serves every request, so a single cancel() on release covers all pending ones.
     */
    private val brightCoveNetworkModule = BrightCoveNetworkModule()

    override fun onEvent(event: TelemetryEvent) {
        try {
            val playerSession: PlayerSession = event.playerSession
            var mediaItem: SapiMediaItem? = null
            val type: TelemetryEventType = TelemetryEventType.fromString(event.type())
            if (event is TelemetryEventWithMediaItem) {
                // A non-Sapi item or a non-BrightCove stream ends processing here, before any map
                // is touched.
                mediaItem = event.mediaItem as? SapiMediaItem ?: return
                if (!mediaItem.isBrightCoveStream) {
                    return
                }
                populateBCDataIntoMap(mediaItem, playerSession)
                populateBCPHeaderMap(mediaItem)
            }
            // mediaItem stays null for events without one, so release, start and error events
            // without a media item all reach the trailing return.
            mediaItem?.let {
                when (type) {
                    TelemetryEventType.VIDEO_STARTED -> {
                        // Example: two VIDEO_STARTED events for id "a" send one view; after a
                        // PLAYER_RELEASED with an item, a third start for "a" sends a view again.
                        if (!isAlreadyLoggedBCVideoViewForUUID(it)) {
                            BrightCoveVideoViewEvent(brightCoveNetworkModule, bcpRequiredParams, bcpHeaderParams).process()
                            lastSapiMediaItem = it
                        }
                    }
                    TelemetryEventType.PLAYER_RELEASED -> {
                        brightCoveNetworkModule.cancel()
                        lastSapiMediaItem = null
                    }
                    TelemetryEventType.VIDEO_ERROR -> {
                        // The cast assumes VIDEO_ERROR events are VideoErrorEvent; a mismatch
                        // throws and is caught below.
                        val videoErrorEvent = event as VideoErrorEvent
                        // The session's isError flag serves as the "already logged" input.
                        if (canLogVideoErrorToBC(event, videoErrorEvent.videoSession.isError)) {
                            val reportingMap: MutableMap<String, String> = LinkedHashMap<String, String>()
                            val errorCode: String = videoErrorEvent.errorCode
                            if (ErrorCode.isStreamingError(errorCode)) {
                                reportingMap["error_code"] = errorCode
                                // The plus operator builds a new LinkedHashMap with error_code
                                // added, so the cast succeeds and the shared map keeps no error
                                // code.
                                BrightCoveVideoErrorEvent(brightCoveNetworkModule, (bcpRequiredParams + reportingMap) as MutableMap<String, String>).process()
                            }
                        }
                    }
                    else -> return
                }
            } ?: return
        } catch (e: Exception) {
            // Logged rather than rethrown, so one bad event does not stop later ones.
            TinyLoggerBase.logE(TAG, "Exception in processing event " + event.type(), e)
        }
    }

    /**
     * True only when no ad is playing and the flag passed in is false.
     */
    private fun canLogVideoErrorToBC(event: TelemetryEvent, alreadyLogged: Boolean) = !event.isPlayingAd && !alreadyLogged

    /**
     * True only for a BrightCove item whose id matches the last reported item.
     */
    private fun isAlreadyLoggedBCVideoViewForUUID(sapiMediaItem: SapiMediaItem) =
        sapiMediaItem.isBrightCoveStream && isLastMediaHasSameUuidAs(sapiMediaItem)

    /**
     * A null last item means no view has been reported yet; ids are compared with ==, so two null
     * ids count as the same.
     */
    private fun isLastMediaHasSameUuidAs(sapiMediaItem: SapiMediaItem) = when (lastSapiMediaItem) {
        null -> false
        else -> sapiMediaItem.mediaItemIdentifier?.id == lastSapiMediaItem?.mediaItemIdentifier?.id
    }

    private fun populateBCDataIntoMap(mediaItem: SapiMediaItem, playerSession: PlayerSession) {
        if (mediaItem.isBrightCoveStream) {
            bcpRequiredParams["account"] =  mediaItem.bcData.bcAccount
            bcpRequiredParams["video"] =  mediaItem.bcData.bcVideoId
            bcpRequiredParams["session"] =  playerSession.playerSessionId
            // reference_id is written only when the item has an id.
            mediaItem.mediaItemIdentifier.id?.let { bcpRequiredParams["reference_id"] =  it}
        }
    }

    private fun populateBCPHeaderMap(sapiMediaItem: SapiMediaItem) {
        if (sapiMediaItem.isBrightCoveStream) {
            // The header is rebuilt from the current item's dcToken on every BrightCove event.
            bcpHeaderParams[BCP_VIDEO_VIEW_HEADER] = BCP_HEADER_DC_TOKEN_PREFIX + sapiMediaItem.bcData.dcToken
        }
    }
}
