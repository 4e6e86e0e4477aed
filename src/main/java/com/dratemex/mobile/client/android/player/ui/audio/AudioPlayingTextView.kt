/*
 * Shows a label that switches between the playing text and the listen text according to player
 * telemetry. PlayingEvent selects the playing string, a pause request or completion selects the
 * listen string, and other events leave the text unchanged. The color is applied through ViewUtils
 * when the view is created and again on every configuration change. bind moves the one telemetry
 * listener from the previous player to the new one.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils

/**
 * Simple Text to show playing or listening state.
 *
 */
class AudioPlayingTextView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs), IPlayerControl {

    init {
        // The label starts with the listen text and mode color before any player is bound.
        updateColorMode()
        setTextTo(R.string.listen_text)
    }

    private fun updateColorMode() {
        ViewUtils.setColorBasedOnMode(this);
    }

    private fun setTextTo(@StringRes updatedText: Int) {
        setText(updatedText);
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reapplying the color here keeps it in step with the configuration after such a change.
        updateColorMode()
    }

    /**
     * One instance is kept so that removal in bind matches the listener added earlier.
     */
    private val telemetryListener = object : TelemetryListener{
        override fun onEvent(event: TelemetryEvent) {
            if(event is PlayingEvent){
                setTextTo(R.string.playing_text)
            } else if(event is PauseRequestedEvent || event is VideoCompletedEvent ){
                setTextTo(R.string.listen_text)
            }
        }
    }

    /**
     * Records which player currently holds the listener, so the next bind knows where to remove
     * it.
     */
    private var boundPlayer: VDMSPlayer? = null

    override fun bind(player: VDMSPlayer?) {
        // The listener leaves the previous player first, so a rebind or a null player stops its
        // events, and binding the same player again keeps a single listener.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player
        player?.addTelemetryListener(telemetryListener)
    }

}
