/*
 * Shows the main content's remaining play time as text and hides itself for live streams. bind
 * moves four listeners (play-time, playback-event, cue and scrub) from the previously bound player
 * to the new one. Play-time and playing callbacks refresh both visibility and text from the
 * player's current position. Ad cue entries make the view invisible until the next such refresh,
 * and scrub callbacks take over the text while a scrub is in progress. The scrub listener's
 * isScrubbing flag is the state these paths share.
 */
package com.dratemex.mobile.client.android.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.UiThreadUtils
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.HlsLiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.AdMetadataCueListenerAdapter
import com.dratemex.mobile.client.android.player.listeners.CueListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager
import java.util.concurrent.TimeUnit

/**
 * This control displays the main content's remaining play time.
 */
@SuppressLint("ViewConstructor")
open class PlayTimeControlView(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
    AppCompatTextView(context, attrs, defStyleAttr), IPlayerControl {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null)
            : this(context, attributeSet, 0)

    /**
     * The player whose listeners are currently registered; it is null before the first bind or
     * after bind(null), and then the play-time and playing callbacks return early.
     */
    private var player: VDMSPlayer? = null
    private val playTimeListener = PlayTimeListener()
    private val playbackEventsListener = PlaybackEventsListener()
    private val scrubListener = ScrubListener()

    init {
        if (isInEditMode) {
            // In the layout editor there is no player, so the text is filled from the companion
            // placeholders: position 10000 ms of a 25000 ms duration.
            setPlaybackText(_PLACEHOLDER_CURRENT_POSITION_MS, _PLACEHOLDER_DURATION_MS)
        }
    }

    /**
     * Sets GONE for a live player and VISIBLE otherwise, which also undoes the INVISIBLE set by
     * the cue listener; it does nothing while no player is bound.
     */
    private fun updateVisibility() {
        val localPlayer = this.player ?: return

        if (localPlayer.isLive) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    private val updateIntervalMs = 4L

    private val currentSystemTimeInSec: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

    /**
     * Entering an ad-metadata cue (delivered through cueAdapter) sets INVISIBLE, which keeps the
     * view's layout space. The next onPlayTimeChanged or onPlaying calls updateVisibility and
     * restores it, unless a live in-stream break item is current.
     */
    private val cueListener: CueListener = object : CueListener {
        override fun onCueEnter(cues: List<Cue>, playtimeMS: Long, cueEntryIndex: Int) {
            // Hide the control view
            this@PlayTimeControlView.visibility = View.INVISIBLE
        }
    }

    /**
     * Listeners are registered with the manager per player, so bind passes the player both when
     * adding and when removing scrubListener.
     */
    private val scrubManager = PlayerScrubManager.getInstance()
    private val cueAdapter: AdMetadataCueListenerAdapter = AdMetadataCueListenerAdapter(cueListener)

    /**
     * Order matters: the four listeners are removed from the old player before the field is
     * reassigned, because removal goes through this.player. Rebinding the same player therefore
     * removes and re-adds each listener once rather than registering it twice.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player?.removePlaybackPlayTimeChangedListener(playTimeListener)
        this.player?.removePlaybackEventListener(playbackEventsListener)
        scrubManager.removeListener(this.player, scrubListener)
        this.player?.removeCueListener(cueAdapter)
        this.player = player
        // With no player the view is hidden, except in the layout editor, so the placeholder text
        // set in init stays visible there.
        if (player == null) {
            if (!isInEditMode) {
                visibility = View.GONE
            }
            return
        }
        player.let {
            // Initial visibility follows the same rule as updateVisibility: GONE for live, VISIBLE
            // otherwise.
            visibility = if (player.isLive) { View.GONE } else { View.VISIBLE }
            it.addPlaybackPlayTimeChangedListener(playTimeListener)
            it.addPlaybackEventListener(playbackEventsListener)
            it.addCueListener(cueAdapter)
        }
        scrubManager.addListener(this.player, scrubListener)
    }

    /**
     * Subclasses may override this to change how both values are shown. The text assignment is
     * wrapped in UiThreadUtils.runOnUiThread, while the accessibility description is set directly,
     * outside that runnable, from the same two values.
     */
    protected open fun setPlaybackText(playTime: Long, maxPlayTime: Long) {
        UiThreadUtils.runOnUiThread(object : SafeRunnable() {
            override fun safeRun() {
                text = TimeFormatUtil.formatRemainingTimeVideo(playTime, maxPlayTime)
            }
        })
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this,
            playTime, maxPlayTime)
    }

    private inner class PlayTimeListener : PlaybackPlayTimeChangedListener.Base() {
        /**
         * Shows player.currentPositionMs rather than the playTime argument, paired with the
         * callback's maxPlayTime.
         */
        override fun onPlayTimeChanged(playTime: Long, maxPlayTime: Long) {
            val player = this@PlayTimeControlView.player ?: return

            // Visibility is left alone while a live in-stream break item is playing
            if(player.currentBreakItem !is HlsLiveInStreamBreakItem) {
                updateVisibility()
            }

            // While a scrub is in progress the scrub listener owns the text; without this check,
            // periodic updates would overwrite the scrub position with the playback position.
            if (!scrubListener.isScrubbing) {
                setPlaybackText(player.currentPositionMs, maxPlayTime)
            }
        }
    }

    /**
     * isScrubbing becomes true only after the start position is shown, and false only after the
     * end position is shown. For example, a scrub from 30000 to 60000 of 120000 ms shows 30000,
     * then each progress value, then 60000, after which play-time updates resume.
     */
    private inner class ScrubListener : PlayerScrubManager.PlayerScrubListener {
        var isScrubbing = false
            private set

        override fun onScrubStart(startPosition: Long, totalLength: Long) {
            setPlaybackText(startPosition, totalLength)
            isScrubbing = true
        }

        override fun onScrubProgress(scrubPosition: Long, totalLength: Long) {
            setPlaybackText(scrubPosition, totalLength)
        }

        override fun onScrubEnd(endPosition: Long, totalLength: Long) {
            setPlaybackText(endPosition, totalLength)
            isScrubbing = false
        }
    }

    private inner class PlaybackEventsListener : PlaybackEventListener.Base() {
        /**
         * Uses the player's own durationMs instead of a callback value, so the text is updated as
         * soon as playing starts, not only on play-time ticks.
         */
        override fun onPlaying() {
            super.onPlaying()
            val player = this@PlayTimeControlView.player ?: return

            // Visibility is left alone while a live in-stream break item is playing
            if(player.currentBreakItem !is HlsLiveInStreamBreakItem) {
                updateVisibility()
            }

            if (!scrubListener.isScrubbing) {
                setPlaybackText(player.currentPositionMs, player.durationMs)
            }
        }
    }

    /**
     * In this class the placeholders are read only by init, when isInEditMode is true.
     */
    companion object {
        // Provide fake value for UI Builder
        const val _PLACEHOLDER_CURRENT_POSITION_MS = 10000L

        const val _PLACEHOLDER_DURATION_MS = 25000L
    }
}
