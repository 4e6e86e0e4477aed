/*
 * Lets playback go on while an external display is connected only if the current media item is
 * castable. DisplayManager add/remove callbacks and certain player telemetry events all lead to
 * the same display check. When mirroring is not allowed, that check pauses playback, marks the
 * item with a user error and logs a video error event. The shared isMirroring flag feeds
 * videoCanPlay. bind starts listening when given a player and stops when given null.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.content.Context
import android.hardware.display.DisplayManager

import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.DisplayUtil

class DisplayConnectionRule(
    private val autoPlayControls: AutoManagedPlayerViewBehavior.AutoPlayControls,
    context: Context
) : AutoManagedPlayerViewBehavior.Rule {

    private val TAG = "DisplayConnectionRule"
    private val displayManager: DisplayManager =
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager

    /**
     * Set when an external display is found and cleared only in onDisplayRemoved once none remain,
     * so it can stay true across several display events.
     */
    private var isMirroring = false

    private var player: VDMSPlayer? = null

    private val displayMonitor = DisplayMonitor()

    private val vdmsPlayerListener = LocalVDMSPlayerListener()

    /**
     * Null when no player is bound or the current item is not a SapiMediaItem, and then
     * isMirroringAllowed is false.
     */
    private val sapiMediaItem: SapiMediaItem?
        get() {
            val mediaItem = player?.currentMediaItem
            return if (mediaItem is SapiMediaItem) mediaItem else null
        }

    /**
     * Display callbacks and telemetry events come through here, so an exception from the display
     * query or the player calls is logged instead of reaching the caller.
     */
    private fun handleMultipleDisplays() {
        try {
            handleMultipleDisplaysInTry()
        } catch (e: Exception) {
            TinyLoggerBase.logE(TAG, "display exception", e)
        }
    }

    private fun handleMultipleDisplaysInTry() {
        if (DisplayUtil.isExternalDisplayConnected(displayManager)) {
            isMirroring = true
            val item = sapiMediaItem
            // With a null item the pause and error are skipped, but isMirroring stays true, so
            // videoCanPlay still returns false until the display is removed.
            if (item != null && !isMirroringAllowed) {
                autoPlayControls.pause()
                MediaItemInteractionUtil.setUserError(item, true)
                val event = VideoErrorEvent(
                    item,
                    player?.currentBreakItem,
                    "-3",
                    "Multiple video detected for non cast enabled video ",
                    true
                )
                player?.logEvent(event)
            }
        }
    }

    /**
     * False when there is no SapiMediaItem, so an unknown item counts as not castable.
     */
    private val isMirroringAllowed: Boolean
        get() = sapiMediaItem?.run {
            isCastable
        } ?: false

    /**
     * Example: with no external display this returns true; with one connected, a castable item
     * gives true and a non-castable item gives false.
     */
    override fun videoCanPlay(): Boolean {
        return !isMirroring || isMirroringAllowed
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {}

    override fun onViewDetachedFromWindow(playerView: PlayerView) {}

    /**
     * Null removes the listener from the player bound before and only then drops the reference; a
     * non-null player gets the listener, display monitoring and an immediate play request.
     */
    override fun bind(player: VDMSPlayer?) {
        if (player == null) {
            this.player?.removeVDMSPlayerListener(vdmsPlayerListener)
            displayManager.unregisterDisplayListener(displayMonitor)
        }

        this.player = player

        if (this.player != null) {
            this.player?.addVDMSPlayerListener(vdmsPlayerListener)
            displayManager.registerDisplayListener(displayMonitor, null)
            autoPlayControls.play()
        }
    }

    private inner class DisplayMonitor : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            handleMultipleDisplays()
        }

        /**
         * The user error is cleared on any removal, even when another external display is still
         * attached, and play is requested in either case.
         */
        override fun onDisplayRemoved(displayId: Int) {
            try {
                if (!DisplayUtil.isExternalDisplayConnected(displayManager)) {
                    isMirroring = false
                }
                player?.currentMediaItem?.let {
                    MediaItemInteractionUtil.setUserError(it, false)
                }
                autoPlayControls.play()
            } catch (e: Exception) {
                TinyLoggerBase.logE(TAG, "display exception ", e)
            }
        }

        override fun onDisplayChanged(displayId: Int) {}
    }

    /**
     * Video start, play request, playing and play/pause tap events each rerun the display check,
     * so a display that was already connected when monitoring began is still detected.
     */
    private inner class LocalVDMSPlayerListener : VDMSPlayerListener.Base() {
        override fun onEvent(event: TelemetryEvent) {
            super.onEvent(event)

            // Re-check for external displays on playback-related events
            when (event) {
                is VideoStartedEvent -> {
                    handleMultipleDisplays()
                }
                is PlayRequestedEvent -> {
                    handleMultipleDisplays()
                }
                is PlayingEvent -> {
                    handleMultipleDisplays()
                }
                is PlayPauseTapEvent -> {
                    handleMultipleDisplays()
                }
                else -> {}
            }
        }
    }
}
