/*
 * Requests and releases Android audio focus around a bound player's playback, and reacts to focus
 * changes by pausing, resuming or lowering volume through autoPlayControls. bind moves a playback
 * event listener onto the new player and tries to grab focus at once. Playing events and non-zero
 * volume changes grab focus, while completion or a zero end volume releases it. Requests go
 * through one of two handlers chosen by OS version, and both pass the request result to
 * handleFocusResult. The shared focusChangeListener keeps wasPlayingBeforeFocusLoss, focusDelayed
 * and the pre-duck audio level, so that a later focus gain knows whether to resume playback and
 * restore volume.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import androidx.annotation.RequiresApi

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.AutoPlayControls
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.Rule
import com.dratemex.mobile.client.android.player.ui.util.OSUtils

/**
 * Will pause/resume a video if the Android SDK's audio focus changes due to loss of audio focus (such as a phone
 * call coming in) or gaining audio focus (such as when a phone call ends).  In addition, if we attempt to grab focus
 * we may not receive confirmations from the SDK that the audio focus is granted immediately so we handle delayed
 * state.
 *
 * This may behave slightly differently depending on the Android OS version of the device.
 */
class AudioManagingRule(
        private val autoPlayControls: AutoPlayControls,
        private val playbackUseCase: PlaybackUseCase = DEFAULT_USECASE,
        context: Context) : Rule {

    /**
     * Null after bind(null). Focus changes then still drive autoPlayControls, but no volume is
     * read or set.
     */
    private var currentPlayer: VDMSPlayer? = null
    /**
     * Set only on a transient loss, so regaining focus resumes only what was playing before. A
     * permanent loss clears it, so a later gain does not resume.
     */
    private var wasPlayingBeforeFocusLoss = false
    /**
     * Set when a request returns DELAYED, so the later AUDIOFOCUS_GAIN starts playback. Any
     * transient or permanent loss clears it.
     */
    private var focusDelayed = false
    /**
     * Reading this before the first duck throws, which is why the gain branch checks it through
     * isDucked.
     */
    lateinit var audioLevelBeforeDuck: AudioLevelBeforeDuck

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Only the AUDIO use case lowers its own volume; for VIDEO and CAST this branch does
            // nothing. For example, a level of 0.8 is saved and the player is set to 0.4.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (playbackUseCase == PlaybackUseCase.AUDIO) {
                    currentPlayer?.let { vdmsPlayer ->
                        audioLevelBeforeDuck = AudioLevelBeforeDuck(audioLevel = vdmsPlayer.getAudioLevel(),
                            isAudioDuck = true)
                        // We will continue to play audio at a lower level.  We do not pause while the other app plays
                        // their audio at a higher volume on top of ours.
                        vdmsPlayer.setAudioLevel(vdmsPlayer.getAudioLevel() / 2)
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Playing state is recorded before pausing so that AUDIOFOCUS_GAIN knows whether
                // to resume. With no player, it counts as not playing.
                wasPlayingBeforeFocusLoss = currentPlayer?.engineState?.inPlayingState() ?: false
                focusDelayed = false
                autoPlayControls.pause()
            }
            // A permanent loss clears both flags, so a later gain will not restart playback by
            // itself.
            AudioManager.AUDIOFOCUS_LOSS -> {
                focusDelayed = false
                wasPlayingBeforeFocusLoss = false

                // always pause unless concurrent video playback is allowed
                if(!PlayerRepository.INSTANCE.isConcurrentVideoPlaybackAllowed()) {
                    autoPlayControls.pause()
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Playback resumes when a delayed request has now been granted or a transient loss
                // interrupted playback. Both flags are cleared, so a repeated gain does not play
                // again.
                if (focusDelayed || wasPlayingBeforeFocusLoss) {
                    focusDelayed = false
                    wasPlayingBeforeFocusLoss = false
                    autoPlayControls.play()
                }
                // restore our audio level if we changed it when our audio was ducked
                currentPlayer?.let { vdmsPlayer ->
                    if (isDucked()) {
                        vdmsPlayer.setAudioLevel(audioLevelBeforeDuck.audioLevel)
                        audioLevelBeforeDuck = audioLevelBeforeDuck.copy(isAudioDuck = false)
                    }
                }
            }
        }
    }

    /**
     * Safely accesses whether audio is ducked, avoiding access of the late 'audioLevelBeforeDuck' var
     * @return true if ducked is true, false if not or audioLevelBeforeDuck isn't initialized
     */
    private fun isDucked(): Boolean {
        // Checking isInitialized on the property reference comes first, so the && short-circuits
        // before the uninitialized value is read.
        return when {
            ::audioLevelBeforeDuck.isInitialized && audioLevelBeforeDuck.isAudioDuck -> true
            else -> false
        }
    }

    /**
     * onPlaying grabs focus and onPlayComplete releases it. A volume change grabs focus when the
     * end volume is above zero and releases it at zero, so fading to 0.0f gives up focus.
     */
    private val playbackEventListener = object : PlaybackEventListener {
        override fun onPlaying() {
            super.onPlaying()
            updateAudioFocus(true)
        }

        override fun onPlayComplete() {
            super.onPlayComplete()
            updateAudioFocus(false)
        }

        override fun onAudioChanged(currentPositionMs: Long, voluemBegin: Float, volumeEnd: Float) {
            super.onAudioChanged(currentPositionMs, voluemBegin, volumeEnd)
            updateAudioFocus(volumeEnd > 0.0f)
        }
    }

    /**
     * The handler is chosen once, at construction, and both variants report their request result
     * through handleFocusResult.
     */
    private val audioFocusHandler: IAudioManagingRule =
            if (OSUtils.isOreoOrGreater()) {
                AudioFocusHandlerPostAPI26(audioManager, focusChangeListener, playbackUseCase)
            } else {
                AudioFocusHandlerLegacy(audioManager, focusChangeListener)
            }

    private inner class AudioFocusHandlerLegacy(
            private val audioManager: AudioManager,
        private val focusChangeListener: AudioManager.OnAudioFocusChangeListener) : IAudioManagingRule {
        /**
         * This uses the stream-based request for music with full gain, and the same listener
         * object identifies the request when abandoning it.
         */
        override fun grabAudioFocus() {
            val result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

            handleFocusResult(result)
        }

        override fun releaseAudioFocus() {
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private inner class AudioFocusHandlerPostAPI26(
            private val audioManager: AudioManager,
            private val focusChangeListener: AudioManager.OnAudioFocusChangeListener,
            private val playbackUseCase: PlaybackUseCase) : IAudioManagingRule {

        /**
         * VIDEO and CAST build identical requests that keep playing when ducked, leaving ducking
         * to the system. AUDIO sets willPauseWhenDucked to true, so the system sends
         * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK to the listener, where the volume is halved.
         */
        private val focusRequest = when (playbackUseCase) {
            PlaybackUseCase.VIDEO -> {
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackUseCase.audioAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(focusChangeListener).build()
            }
            PlaybackUseCase.CAST -> {
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackUseCase.audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(false)
                    .setOnAudioFocusChangeListener(focusChangeListener).build()
            }
            PlaybackUseCase.AUDIO -> {
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).apply {
                    setAudioAttributes(playbackUseCase.audioAttributes)
                    setAcceptsDelayedFocusGain(true)
                    setWillPauseWhenDucked(true)
                    setOnAudioFocusChangeListener(focusChangeListener)
                }.build()
            }
        }

        override fun grabAudioFocus() {
            // Delayed gain is accepted, so the result can be GRANTED, FAILED or DELAYED.
            val result = audioManager.requestAudioFocus(focusRequest)

            handleFocusResult(result)
        }

        override fun releaseAudioFocus() {
            // Focus is abandoned with the same request object that was used to request it.
            audioManager.abandonAudioFocusRequest(focusRequest)
        }
    }

    /**
     * GRANTED starts playback and FAILED pauses it. DELAYED defers playback until AUDIOFOCUS_GAIN
     * reaches the listener.
     */
    private fun handleFocusResult(result: Int) {
        when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> autoPlayControls.play()
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> focusDelayed = true
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> autoPlayControls.pause()
            else -> { /* Nothing */ }
        }
    }

    /**
     * Focus is grabbed only when a player is in a playing state and not muted, so a paused or
     * muted player does not request focus. Release runs even when no player is bound.
     */
    private fun updateAudioFocus(requestFocus: Boolean) {
        when (requestFocus) {
            true -> {
                currentPlayer?.let {
                    if (it.engineState.inPlayingState() && !it.isMuted) {
                        audioFocusHandler.grabAudioFocus()
                    }
                }
            }
            false -> audioFocusHandler.releaseAudioFocus()
        }
    }

    /**
     * The listener is detached from the previous player first, so its events no longer change
     * focus. Binding null returns after that step. Focus is requested before the new listener is
     * added, using the player's state at bind time.
     */
    override fun bind(player: VDMSPlayer?) {
        currentPlayer?.removePlaybackEventListener(playbackEventListener)
        currentPlayer = player
        if (player == null) return

        updateAudioFocus(true)

        currentPlayer?.addPlaybackEventListener(playbackEventListener)
    }

    /**
     * This rule never blocks playback.
     */
    override fun videoCanPlay(): Boolean = true

    override fun onViewAttachedToWindow(playerView: PlayerView) { /* No op */ }

    override fun onViewDetachedFromWindow(playerView: PlayerView) { /* No op */ }

    /**
     * Saves the volume from before the duck together with a flag that stays true until a focus
     * gain restores that volume.
     */
    data class AudioLevelBeforeDuck(val audioLevel: Float = 0f, val isAudioDuck: Boolean = false)

    companion object {
        /**
         * Used when the constructor is not given a playbackUseCase.
         */
        val DEFAULT_USECASE: PlaybackUseCase = PlaybackUseCase.VIDEO
    }
}
