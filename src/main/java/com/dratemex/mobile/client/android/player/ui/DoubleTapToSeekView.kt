/*
 * Hosts the double-tap seek gesture over a player and seeks it back or forward by seekSeconds.
 * Touches go to a GestureDetector whose listener gets this view both as dispatcher and as width
 * source. dispatch then animates the overlay child and calls seekBy. Taps are handled only while
 * playbackState is ENABLED and the bound player reports neither live playback nor 360 content. A
 * telemetry listener on the bound player sets playbackState to disabled on ad start and to enabled
 * on video start.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.HideChromeEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import java.util.concurrent.TimeUnit

/**
 * Custom view to provide functionality to rewind
 * or forward based on user double taps and also provide animation feedback
 * over the touched area.
 * This provides a default gesture detector and uses overlay to display animation
 *
 */
class DoubleTapToSeekView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPlayerControl, TappedAreaDispatcher, DimensionProvider {

    @SuppressWarnings("PrivateConstructorForNoninstantiableModuleClass")
    companion object {
        const val DEFAULT_SEEK_SECONDS = 10
        const val POSITION_ZERO = 0L
    }

    enum class DoubleTapToSeekState {
        ENABLED, DISABLED
    }

    /**
     * Null until bind supplies a player; until then seekBy does nothing and the live and 360
     * checks read false.
     */
    private var player: VDMSPlayer? = null

    private val gestureDetector by lazy {
        GestureDetector(context, DoubleTapToSeekGestureListener(this, this))
    }

    private val uiTelemetryManager: UiTelemetryManager by lazy { UiTelemetryManager() }

    private var seekSeconds = DEFAULT_SEEK_SECONDS

    private val animationOverlay: DoubleTapToSeekAnimationOverlay by lazy {
        findViewById<DoubleTapToSeekAnimationOverlay>(R.id.double_tap_animation_overlay)
    }

    private val telemetryListener = object : TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            super.onEvent(event)
            // Only these two event types change the state; any other event leaves it as it was.
            when (event.type()) {
                TelemetryEventType.AD_START_EVENT.toString() -> playbackState =
                    DoubleTapToSeekState.DISABLED
                TelemetryEventType.VIDEO_STARTED.toString() -> playbackState =
                    DoubleTapToSeekState.ENABLED
            }
        }
    }

    private var playbackState: DoubleTapToSeekState = DoubleTapToSeekState.ENABLED

    private val isThreeSixtyContent: Boolean
        get() = player?.currentMediaItem?.is360() ?: false

    private val isLivePlayback: Boolean
        get() = player?.isLive() ?: false

    /**
     * All three must hold; with no player bound only playbackState decides.
     */
    private val isDoubleTapEnabled: Boolean
        get() = DoubleTapToSeekState.ENABLED == playbackState && !isLivePlayback && !isThreeSixtyContent

    init {
        readStyledAttributes()
    }

    private fun readStyledAttributes() {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.DoubleTapToSeekView)
                .apply {
                    seekSeconds =
                        getInt(R.styleable.DoubleTapToSeekView_seekSeconds, DEFAULT_SEEK_SECONDS)
                    recycle()
                }
        } else {
            seekSeconds = DEFAULT_SEEK_SECONDS
        }
    }

    private fun seekBy(bySeconds: Int) {
        if (player != null) {
            val currentPositionMs = player!!.currentPositionMs
            val seekedPositionMs = currentPositionMs + TimeUnit.SECONDS.toMillis(bySeconds.toLong())

            // Telemetry records the unclamped target and is logged before the seek runs.
            uiTelemetryManager.logPlaybackScrub(
                player!!,
                SystemClock.elapsedRealtime(),
                player!!.currentPositionMs,
                seekedPositionMs,
                ScrubEventType.DOUBLE_TAP
            )

            // The target is clamped to [0, durationMs]. Example: at 5,000 ms going back 10 s gives
            // -5,000, so it seeks to 0; with a duration of 60,000 at 55,000 going forward gives
            // 65,000, so it seeks to 60,000.
            when {
                seekedPositionMs <= POSITION_ZERO -> player!!.seek(
                    POSITION_ZERO
                )
                seekedPositionMs >= player!!.durationMs -> player!!.seek(player!!.durationMs)
                else -> player!!.seek(seekedPositionMs)
            }
        }
    }

    private fun bindAnimationListener() {
        // The overlay becomes VISIBLE on start and GONE, not just invisible, when its ripple ends.
        animationOverlay
            .animationListener(object : DoubleTapToSeekAnimationOverlay.AnimationListener {
                override fun onAnimationStart() {
                    animationOverlay.visibility = View.VISIBLE
                }

                override fun onAnimationEnd() {
                    animationOverlay.visibility = View.GONE
                }
            })
    }

    /**
     * This allows the player to be set and unset depending on whether
     * video is currently attached. The player reference helps in seeking forward or backward
     * based on gesture taps.
     *
     */
    override fun bind(player: VDMSPlayer?) {
        // The listener moves with the player, so an unbound player no longer toggles
        // playbackState; playbackState itself keeps its last value.
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    /**
     * Processes tap operation result, displays animation and seeks the player
     *
     */
    override fun dispatch(state: ShouldHandleDoubleTapToSeek) {
        when (state) {
            is ShouldHandleDoubleTapToSeek.Yes -> {
                // The chrome-hide event is logged for every accepted tap, before the area is
                // checked.
                player?.logEvent(HideChromeEvent())

                when (val viewTapArea = state.viewTapArea) {
                    is ViewTapArea.LeftHalf -> {
                        animationOverlay.processTappedArea(viewTapArea)
                        // The overlay animates before the seek; the negated step seeks backward.
                        seekBy(-seekSeconds)
                    }

                    is ViewTapArea.RightHalf -> {
                        animationOverlay.processTappedArea(viewTapArea)
                        seekBy(seekSeconds)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    /** lifecycle method being called after this View is inflated from xml
     *
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The overlay child is found only once inflation has finished; copying the step keeps the
        // overlay's counter equal to the seek distance.
        bindAnimationListener()
        animationOverlay.seekSeconds = seekSeconds
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, touches bypass the detector and get FrameLayout's default handling.
        if (isDoubleTapEnabled) {
            return gestureDetector.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    override fun viewHeight(): Int = height

    /**
     * Read by the gesture listener on each double tap to place the zone bounds.
     */
    override fun viewWidth(): Int = width
}
