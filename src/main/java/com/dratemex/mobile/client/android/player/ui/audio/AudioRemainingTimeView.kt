/*
 * Shows the time left in the bound player's media, as text from
 * TimeFormatUtil.formatRemainingTimeAudio, and stays hidden until playback starts. bind runs
 * PlayTimeControlView's own bind first, then moves the shared telemetry listener from the old
 * player to the new one and hides the view. PlayingEvent shows it, VideoCompletedEvent hides it,
 * and VideoProgressEvent rewrites the text from position and duration without changing visibility.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.PlayTimeControlView
import com.dratemex.mobile.client.android.player.ui.util.TimeFormatUtil
import com.dratemex.mobile.client.android.player.ui.util.ViewUtils
import kotlin.jvm.JvmOverloads

/**
 * A view that is controlled by the player via bind(), which displays the media's remaining time.
 */
class AudioRemainingTimeView : PlayTimeControlView, IPlayerControl {
    private val telemetryListener: TelemetryListener
    private var boundPlayer: VDMSPlayer? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    init {
        // Applied here and again on every configuration change, so the color is recomputed against
        // whichever configuration is current.
        applyColorMode()
        setVisibilityTo(View.GONE)

        telemetryListener = object : TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                when (event) {
                    is PlayingEvent -> {
                        setVisibilityTo(View.VISIBLE)
                    }
                    is VideoProgressEvent -> {
                        // Only the text changes, so a progress event that arrives while the view
                        // is hidden leaves it hidden until PlayingEvent.
                        setPlaybackText(event.currentPositionMs, event.durationMs)
                    }
                    is VideoCompletedEvent -> {
                        setVisibilityTo(View.GONE)
                    }
                }
            }
        }
    }

    private fun applyColorMode() {
        ViewUtils.setColorBasedOnMode(this)
    }

    private fun setVisibilityTo(state: Int) {
        visibility = state
    }

    override fun bind(player: VDMSPlayer?) {
        super<PlayTimeControlView>.bind(player)
        // The listener leaves the previous player first, so rebinding the same player does not
        // register it twice.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player

        // Hidden on every bind, including unbinding with null, and shown only by a later
        // PlayingEvent.
        setVisibilityTo(View.GONE)

        player?.addTelemetryListener(telemetryListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyColorMode()
    }

    override fun setPlaybackText(currentPositionMs: Long, durationMs: Long) {
        // Replaces the whole text from position and duration; the formatting itself is done by
        // TimeFormatUtil.
        text = TimeFormatUtil.formatRemainingTimeAudio(currentPositionMs, durationMs)
    }
}
