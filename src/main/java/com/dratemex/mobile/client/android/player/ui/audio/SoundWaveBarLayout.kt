/*
 * Shows four animated bars that pulse while a bound player reports playback, and hides them when
 * playback completes or a new player is bound. Construction inflates the layout into this view,
 * gives each bar its own animation duration, groups the bars' animators so they play together, and
 * starts the view hidden. A telemetry listener, attached in bind, starts or resumes the group on
 * playing or progress events, pauses it on a pause request, and hides and pauses it on completion.
 * Detaching from the window cancels the group.
 */
package com.dratemex.mobile.client.android.player.ui.audio

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.LayoutRes

import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.IPlayerControl
import com.dratemex.mobile.client.android.player.ui.R

class SoundWaveBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), IPlayerControl {
    /**
     * These lazy lookups only work after setupUi has inflated the layout, and init runs setupUi
     * before configureBars reads them.
     */
    private val soundWaveBar1 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_1) }
    private val soundWaveBar2 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_2) }
    private val soundWaveBar3 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_3) }
    private val soundWaveBar4 by lazy { findViewById<SoundWaveBar>(R.id.soundwave_bar_4) }
    private lateinit var barAnimatorSet: AnimatorSet

    private val localTelemetryListener: TelemetryListener
    private var boundPlayer: VDMSPlayer? = null

    init {
        setupUi(R.layout.soundwave_bars_layout)
        configureBars()
        // The view starts hidden, so nothing shows until a playing or progress event arrives from
        // a bound player.
        setVisibilityTo(View.GONE)

        localTelemetryListener = object : TelemetryListener {
            override fun onEvent(event: TelemetryEvent) {
                when (event) {
                    is PlayingEvent -> startOrResumeAnimation()
                    is VideoProgressEvent -> startOrResumeAnimation()
                    is PauseRequestedEvent -> barAnimatorSet.pause()
                    is VideoCompletedEvent -> {
                        setVisibilityTo(View.GONE)
                        barAnimatorSet.pause()
                    }
                }
            }
        }
    }

    private fun configureBars() {
        // Durations rise from 500 to 1250 ms in 250 ms steps, so the four bars move out of step
        // with each other.
        soundWaveBar1.animationDurationMs = 500
        soundWaveBar2.animationDurationMs = 750
        soundWaveBar3.animationDurationMs = 1000
        soundWaveBar4.animationDurationMs = 1250

        barAnimatorSet = AnimatorSet()
        // Because the animators are grouped, one start, pause, resume or cancel on the set applies
        // to all four bars.
        barAnimatorSet.playTogether(soundWaveBar1.getAnimator, soundWaveBar2.getAnimator,
                soundWaveBar3.getAnimator, soundWaveBar4.getAnimator)
    }

    private fun startOrResumeAnimation() {
        setVisibilityTo(View.VISIBLE)
        // Progress events arrive repeatedly, so a set that is already running is left alone. A set
        // that was never started, or was cancelled, is started. A paused set is resumed.
        when {
            !barAnimatorSet.isStarted -> barAnimatorSet.start()
            barAnimatorSet.isPaused -> barAnimatorSet.resume()
        }
    }

    private fun setVisibilityTo(state: Int) {
        visibility = state
    }

    private fun setupUi(@LayoutRes resId: Int) {
        View.inflate(context, resId, this)
    }

    override fun bind(player: VDMSPlayer?) {
        // Unhooking the previous player stops its events from driving this view. The view stays
        // hidden until the new player sends events, and passing null only detaches.
        boundPlayer?.removeTelemetryListener(localTelemetryListener)
        setVisibilityTo(View.GONE)
        player?.addTelemetryListener(localTelemetryListener)
        boundPlayer = player
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After cancel, isStarted is false, so the next playing or progress event restarts the set
        // through start.
        barAnimatorSet.cancel()
    }
}
