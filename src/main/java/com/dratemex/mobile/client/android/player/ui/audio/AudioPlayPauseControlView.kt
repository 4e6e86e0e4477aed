/*
 * Drives a play/pause button for audio from player callbacks. While the player initializes,
 * prepares or buffers, the button takes the color_buffering tint and is disabled; once a step
 * completes it turns purple and is enabled again. Telemetry events choose the icon: playing shows
 * the pause icon, while a pause request or completion shows the play icon. bind moves the one
 * listener instance from the old player to the new one and sets the starting tint from
 * isInitiallyBuffering.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

/**
 * PlayPause Button to be used when implementing custom
 * Audio Player UI
 */
class AudioPlayPauseControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =  null)
    : PlayPauseControlView(context, attrs) {

    /**
     * A single instance is shared across binds, so bind can remove exactly what it added to the
     * previous player.
     */
    private val vdmsListener = object : VDMSPlayerListener {

        override fun onInitializing() {
            showBufferingState()
        }

        override fun onInitialized() {
            showReadyState()
        }

        override fun onPreparing() {
            showBufferingState()
        }

        override fun onPrepared() {
            showReadyState()
        }

        override fun onBufferStart() {
            showBufferingState()
        }

        override fun onBufferComplete() {
            showReadyState()
        }

        // Playing also calls showReadyState, so the button is enabled once playback is reported
        // even if a buffer-complete callback was missed.
        override fun onEvent(event: TelemetryEvent) {
            if (event is PlayingEvent) {
                showReadyState()
                showPausedIcon()
            } else if (event is PauseRequestedEvent || event is VideoCompletedEvent) {
                showPlayIcon()
            }
        }
    }

    /**
     * Resource ids are set before showPlayIcon so the first icon drawn is the audio play drawable;
     * the button stays disabled until a bound player reports ready.
     */
    init {
        setPlayResId(R.drawable.ic_audio_play)
        setPauseResId(R.drawable.ic_audio_pause)
        showPlayIcon()
        showBufferingState()
    }

    /**
     * Every state callback ends in this method or showReadyState, so tint and enabled flag always
     * change together.
     */
    private fun showBufferingState() {
        setColorFilter(ContextCompat.getColor(context, R.color.color_buffering))
        isEnabled = false
    }

    private fun showReadyState() {
        setColorFilter(ContextCompat.getColor(context, R.color.color_purple))
        isEnabled = true
    }


    private var boundPlayer: VDMSPlayer? = null

    /**
     * Passing null only detaches from the previous player and leaves the current tint and icon
     * unchanged.
     */
    override fun bind(player: VDMSPlayer?) {
        super.bind(player)
        boundPlayer?.removeVDMSPlayerListener(vdmsListener)
        boundPlayer = player
        player?.apply {
            // Removing before adding keeps at most one registration of this listener on the new
            // player.
            removeVDMSPlayerListener(vdmsListener)
            // The initial tint comes from the player's flag because callbacks fired before the
            // listener was added are never seen here.
            if (isInitiallyBuffering)
                showBufferingState()
            else
                showReadyState()
            addVDMSPlayerListener(vdmsListener)
        }
    }

    /**
     * Gives the pause state an audio-specific content description instead of the base one.
     */
    override fun setUpAccessibiltyForPauseButton() {
        UIAccessibilityUtil.setContentDescriptionAudioPause(this)
    }

    override fun setUpAccessibiltyForPlayButton() {
        UIAccessibilityUtil.setContentDescriptionAudioPlay(this)
    }

}
