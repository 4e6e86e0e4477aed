package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.Log
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.UiThreadUtils
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Behavior rule that manages activity's [FLAG_KEEP_SCREEN_ON] so the screen doesn't turn off when
 * video is playing.
 *
 * @param keepScreenOnSpec Spec that defines when this rule will keep screen on. [KeepScreenOnSpec.Never] is rejected.
 * @param screenManager screen on manager that actually does the screen on/off. Defaults to the shared instance.
 */
class KeepScreenOnRule internal constructor(
        activity: Activity,
        keepScreenOnSpec: KeepScreenOnSpec,
        val screenManager: YVideoScreenOnManager = YVideoScreenOnManager.instance
): AutoManagedPlayerViewBehavior.Rule {
    companion object {
        val TAG: String = "KeepScreenOnRule"
    }

    private val playbackListener = PlaybackListener()
    private val activityRef = WeakReference(activity)
    /**
     * Resolved once at construction. Never throws here, so no rule exists that never keeps the
     * screen on, and mute status matters only for WhenPlayingAndNotMuted.
     */
    private val isSensitiveToMuteStatus: Boolean = when (keepScreenOnSpec) {
        KeepScreenOnSpec.Never -> throw IllegalArgumentException("cannot accept NEVER as a spec")
        KeepScreenOnSpec.WhenPlaying -> false
        KeepScreenOnSpec.WhenPlayingAndNotMuted -> true
    }
    private var isPlayerMuted: Boolean = false
    /**
     * The last value handed to the screen manager. It is recorded only after the toggle has run,
     * so each true sent is later matched by one false, which keeps the manager's per-activity
     * count balanced.
     */
    private var lastForcePlaying: Boolean = false
    private var player: VDMSPlayer? = null

    /**
     * No player means off. Under WhenPlayingAndNotMuted a muted player also means off. Otherwise
     * this follows whether the engine is in a playing state.
     */
    private fun shouldKeepScreenOn(): Boolean {
        player.let {
            if (it == null) {
                return false
            }

            if (isSensitiveToMuteStatus && it.isMuted) {
                return false
            }

            return it.engineState.inPlayingState()
        }
    }

    /**
     * Skips the call when keepOn equals the last applied value, so repeated playing or paused
     * events don't raise the manager's count more than once.
     */
    private fun updateScreenOn(keepOn: Boolean) {
        // ensure only being called once for a particular state
        if (lastForcePlaying == keepOn) { return }

        // ensure active activity checks are run in the UI thread.
        UiThreadUtils.runOnUiThread(object : SafeRunnable() {
            override fun safeRun() {
                // activityRef.get() is null once the activity has been collected. The manager
                // returns early for a null activity.
                screenManager.toggleKeepScreenOn(activityRef.get(), keepOn)
                lastForcePlaying = keepOn
            }
        })
    }

    override fun videoCanPlay(): Boolean {
        return true
    }

    override fun bind(player: VDMSPlayer?) {
        // Before switching players, drop the listener and release this rule's request. Otherwise
        // the count for the activity stays raised by a player that is no longer bound.
        this.player?.let {
            it.removePlaybackEventListener(playbackListener)
            // Make sure we clear our flag if we set it earlier for the previous player.
            if (lastForcePlaying) {
                updateScreenOn(false)
            }
        }
        this.player = player

        player?.let {
            // Seeds the mute baseline, so onAudioChanged reacts only to an actual mute change and
            // not to every volume event.
            isPlayerMuted = it.isMuted
            it.addPlaybackEventListener(playbackListener)
            if (shouldKeepScreenOn()) {
                updateScreenOn(true)
            }
        }
    }

    override fun onViewAttachedToWindow(playerView: PlayerView) {
        // no-op
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView) {
        // no-op
    }

    override fun toString(): String {
        return "KeepScreenOnRule(activity={"+activityRef+".get()}, isSensitiveToMuteStatus=${isSensitiveToMuteStatus}, isPlayerMuted=${isPlayerMuted}, lastForcePlaying=${lastForcePlaying}, player=${player})"
    }

    private inner class PlaybackListener: PlaybackEventListener {

        override fun onPaused() {
            updateScreenOn(shouldKeepScreenOn())
        }

        override fun onPlaying() {
            updateScreenOn(shouldKeepScreenOn())
        }

        override fun onAudioChanged(currentPositionMs: Long, volumeBegin: Float, volumeEnd: Float) {

            // Volume changes can only alter the decision when the spec is sensitive to mute
            // status.
            if (!isSensitiveToMuteStatus) {
                return
            }

            player?.let {
                val muted = it.isMuted
                if (isPlayerMuted != muted) {
                    isPlayerMuted = muted
                    updateScreenOn(shouldKeepScreenOn())
                }
            } ?: run {
                Log.w(TAG, "onAudioChanged but player is null in ${this@KeepScreenOnRule}")
            }
        }
    }
}
