/*
 * Drives a debug overlay for a VDMSPlayer. It listens to the player's telemetry, keeps the latest
 * bitrate, buffer and media item values, and writes formatted text into an OPSSViewOverlay.
 * Bitrate and media text go through a main-looper Handler, while session, config and ad text are
 * written directly from the calling method. enable must run before any method that uses the
 * overlay. attachToVDMSPlayer starts the onEvent stream and detachFromVDMSPlayer stops it. onHide
 * and onRelease cancel queued messages before they suppress or dismiss the overlay.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.valsatec.mobile.client.android.opss.OPSSInfoType
import com.valsatec.mobile.client.android.opss.util.BitrateHelper
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import java.util.concurrent.TimeUnit

@InternalApi
class OPSSViewProvider : OPSSView, VDMSPlayerListener {
    /**
     * onEvent and onInitialValues write these fields, and handleMessage reads them later, so the
     * text shows the values current when the message is handled.
     */
    private var currentBitrate: Long = 0L
    private var indicatedBitrate: Long = 0L
    private var bufferDuration: Long = 0L

    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * enable assigns this, so calling isVisible, onEvent, onShow, onHide or onRelease before
     * enable throws UninitializedPropertyAccessException.
     */
    private lateinit var overlay: OPSSViewOverlay
    @InternalApi
    enum class UpdateType (val type: Int) {
        CONTINUOUS(1001),
        SINGLE(2002),
        DELAYED(3003),
    }

    private val uiHandler = object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UpdateType.CONTINUOUS.type -> {
                    // bufferDuration is in milliseconds and toSeconds truncates, so 2500 ms shows
                    // as 2. trimIndent strips the shared indent of the raw string.
                    val curr = currentBitrate.formatBitrate()
                    overlay.setCurrentBitrateText("""
                        CurrentBitrate: $curr
                        IndicatedBitrate: ${indicatedBitrate.formatBitrate()}
                        BufferDuration: ${TimeUnit.MILLISECONDS.toSeconds(bufferDuration)}
                    """.trimIndent())
                }

                UpdateType.DELAYED.type -> {
                    updateMediaText()
                }
            }
        }
    }

    /**
     * Each entry becomes "key : value" plus a newline, in the map's iteration order. An empty map
     * gives an empty string.
     */
    private fun Map<String, Any>.formatInfoMap(): String {
        return this.entries.fold(StringBuilder()) { acc, (innerKey, innerValue) ->
            acc.append("$innerKey : $innerValue\n")
        }.toString()
    }

    /**
     * The "ps" suffix is appended to the helper's result so the unit reads as a rate.
     */
    private fun Long.formatBitrate(): String {
        return BitrateHelper.humanReadableByteCount(this, true, true) + "ps"
    }

    /**
     * All three codes are removed so no queued update reaches the overlay after hide or release.
     */
    private fun cancelPendingUpdates() {
        uiHandler.removeMessages(UpdateType.CONTINUOUS.type)
        uiHandler.removeMessages(UpdateType.DELAYED.type)
        uiHandler.removeMessages(UpdateType.SINGLE.type)
    }

    /**
     * If no media item is set, the media text is left unchanged.
     */
    private fun updateMediaText() {
        currentMediaItem?.let {
            overlay.setCurrentMediaText(it.debugInfo.formatInfoMap())
        }
    }

    override fun attachToVDMSPlayer(player: VDMSPlayer) {
        player.addVDMSPlayerListener(this)
    }

    override fun detachFromVDMSPlayer(player: VDMSPlayer) {
        player.removeVDMSPlayerListener(this)
    }

    override fun enable(context: Context) {
        overlay = OPSSViewOverlay(context)
    }

    override fun isVisible(): Boolean {
        // The overlay counts as visible only when both the view and its dialog are visible.
        return overlay.visibility == View.VISIBLE && overlay.isDialogVisible()
    }

    override fun onEvent(event: TelemetryEvent) {
        // The session text is replaced on every event, before any type-specific handling.
        val eventType: TelemetryEventType = TelemetryEventType.fromString(event.type())
        overlay.setSessionConfigText(
            "CurrentEvent : ${event.type()}\n" +
                "VideoSession : ${event.videoSession.videoSessionId}\n" +
                "CurrentPositionMs : ${event.videoSession.currentPositionMs}\n" +
                "DurationWatchedSecs : ${event.videoSession.durationWatchedSecs}\n" +
                "LoadTimeStartMs : ${event.videoSession.loadTimeStartMs}\n"
        )
        if (eventType == TelemetryEventType.VIDEO_PROGRESS) {
            // The new values are stored first, then a CONTINUOUS message redraws the bitrate text
            // on the main looper.
            with(event as VideoProgressEvent) {
                indicatedBitrate = indicatedBitrateBps
                currentBitrate = estimatedBitrateBps
                bufferDuration = bufferedDurationMs
                uiHandler.sendEmptyMessage(UpdateType.CONTINUOUS.type)
            }
        }
        // OPSS events append to the ad session text rather than replace it, so it grows across
        // events. Other event classes are ignored.
        if(eventType == TelemetryEventType.OPSS){
            when(event) {
                is OPSSDebugEventOM -> {
                    overlay.appendAdSessionText(event.toString())
                }
                is OPSSAdsDebugEvent -> {
                    overlay.appendAdSessionText(event.adsEvenetname)
                }
            }
        }
    }

    override fun onHide() {
        cancelPendingUpdates()
        overlay.suppress()
    }

    override fun onInitialValues(
        currentBitrate: Long,
        indicatedBitrate: Long,
        bufferDuration: Long,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    ) {
        this.currentBitrate = currentBitrate
        this.indicatedBitrate = indicatedBitrate
        this.bufferDuration = bufferDuration
        currentMediaItem = mediaItem

        // The media text appears 1500 ms later. An onHide or onRelease within that window cancels
        // it.
        uiHandler.sendEmptyMessageDelayed(UpdateType.DELAYED.type, 1500L)
    }

    override fun onPlayComplete() {
        // Play completion tears the overlay down in the same way as onRelease.
        onRelease()
    }

    override fun onRelease() {
        cancelPendingUpdates()
        // Dialog visibility is checked before dismissAndCleanup runs.
        if (overlay.isDialogVisible()) {
            DebugOverlayShowHelper.shouldShowOverlay = true
        }
        overlay.dismissAndCleanup()
    }

    override fun onShow() {
        overlay.show()
    }

    override fun setStaticText(type: OPSSInfoType, information: Map<String, Any>) {
        // Only CONTEXT_CONFIG and PLAYER_CONFIG write text. Other info types are ignored.
        when (type) {
            OPSSInfoType.CONTEXT_CONFIG -> {
                overlay.setContextConfigText(information.formatInfoMap())
            }
            OPSSInfoType.PLAYER_CONFIG -> {
                overlay.setPlayerConfigText(information.formatInfoMap())
            }
            else -> {}
        }
    }
}
