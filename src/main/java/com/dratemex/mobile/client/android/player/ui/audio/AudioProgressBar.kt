/*
 * Shows a bound player's playback position as a horizontal bar that stays hidden until playback
 * starts. bind moves the single telemetry listener from the old player to the new one, hides the
 * bar and seeds progress from the player's position and duration. After that the listener drives
 * the bar: PlayingEvent and VideoProgressEvent show it, VideoCompletedEvent hides it, and each
 * progress event resizes it by remaining time before updating progress.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.DimenRes
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads

/**
 * A [ProgressBar] that is controlled by the player via bind().
 */
open class AudioProgressBar : ProgressBar, IPlayerControl {
    @DimenRes private val widthOver10Min = resources.getDimension(R.dimen.progress_bar_width_gte_10_mins).toInt()
    @DimenRes private val widthUnder10Min = resources.getDimension(R.dimen.progress_bar_width_lte_10_mins).toInt()

    /**
     * Created once in init and reused for every bind, so removeTelemetryListener can find it on
     * the previously bound player.
     */
    private val telemetryListener: TelemetryListener
    private var boundPlayer: VDMSPlayer? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    init {
        setVisibilityTo(View.GONE)

        telemetryListener = object : TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                when (event) {
                    is PlayingEvent -> {
                        setVisibilityTo(View.VISIBLE)
                    }
                    is VideoCompletedEvent -> {
                        setVisibilityTo(View.GONE)
                    }
                    is VideoProgressEvent -> {
                        setVisibilityTo(View.VISIBLE)
                        setWidthBasedOnRemainingTime(event.durationMs - event.currentPositionMs)
                        updateProgress(event.currentPositionMs, event.durationMs)
                    }
                }
            }
        }
    }

    /**
     * Safely handle the bad progress/max combinations.
     *
     * Set max to 1, progress to 0 when both are 0.
     */
    private fun updateProgress(playTime: Long, maxTime: Long) {
        // A 0/0 pair becomes progress 0 of max 1, so the bar draws empty instead of working with a
        // zero max; any other pair is passed on as milliseconds cast to Int.
        if (playTime == 0L && maxTime == 0L) {
            applyProgress(0, 1)
        } else {
            applyProgress(playTime.toInt(), maxTime.toInt())
        }
    }

    private fun applyProgress(progress: Int, max: Int) {
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // an old max of 100 and new values 500 of 1000, setting progress first would store 100.
        this.max = max
        this.progress = progress
    }

    private fun setVisibilityTo(state: Int) {
        visibility = state
    }

    private fun setWidthBasedOnRemainingTime(remainingTimeMs: Long) {
        // toMinutes truncates, so 660000 ms (11 min) takes the wider size while 659999 ms counts
        // as 10 min and takes the narrower one.
        if (TimeUnit.MILLISECONDS.toMinutes(remainingTimeMs) > 10) {
            setWidthTo(widthOver10Min)
        } else {
            setWidthTo(widthUnder10Min)
        }
    }

    private fun setWidthTo(newWidth: Int) {
        val params = layoutParams
        params.width = newWidth
        // Reassigning layoutParams requests a new layout so the width change takes effect.
        layoutParams = params
    }

    override fun bind(player: VDMSPlayer?) {
        // The listener leaves the previous player first, so binding the same player twice
        // registers it once.
        boundPlayer?.removeTelemetryListener(telemetryListener)
        boundPlayer = player

        // Stays hidden until the new player emits PlayingEvent or VideoProgressEvent, even if it
        // is already playing.
        setVisibilityTo(View.GONE)
        if (player != null) {
            updateProgress(player.currentPositionMs, player.durationMs)
        }

        player?.addTelemetryListener(telemetryListener)
    }
}
