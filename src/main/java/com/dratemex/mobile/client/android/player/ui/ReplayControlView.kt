/*
 * Shows a replay icon when the bound player finishes a video, and on tap seeks to the start, plays
 * and hides itself again. At construction, XML attributes or theme attributes pick the tint color
 * and the icon drawable, and the view starts hidden. bind moves the telemetry listener from the
 * old player to the new one. That listener then drives visibility: VIDEO_COMPLETED shows the icon,
 * but only if the engine state also reports completion and the parent player view is not in PIP.
 * VIDEO_PREPARING and PLAYING hide it.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil

/**
 * Displays a Replay button.
 * The visibility of this button is by default governed by [IPlayerControl].
 * If needed, it can be forcefully managed by utilizing the public visibility APIs.
 *
 * XML attributes:
 *
 * To set a custom drawable for the Replay icon, add the following attribute:
 *
 * ```
 * app:srcReplayOrb="@drawable/ic_drawable_replay"
 * ```
 *
 * To set a custom color to the Replay icon, add the following attribute:
 *
 * ```
 * app:replayIconColor="@color/blue"
 * ```
 */
class ReplayControlView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IPlayerControl {
    /**
     * Stays null until bind receives a player; while null, a tap only hides the view.
     */
    private var player: VDMSPlayer? = null
    @DrawableRes private var replayIconResId = 0
    @ColorInt private var replayIconColor = 0

    /**
     * Attributes are parsed first so the tint and drawable id exist, then the view is forced to
     * GONE whatever the layout declared.
     */
    init {
        parseAttributes(context, attrs)
        scaleType = ImageView.ScaleType.FIT_CENTER
        adjustViewBounds = true
        hide()
        initClickListener()
    }

    private fun initClickListener() {
        setOnClickListener { onReplayClicked(it) }
    }

    /**
     * Hides even when no player is bound, so a tap never leaves the icon showing.
     */
    private fun onReplayClicked(view: View) {
        restartPlayback()
        hide()
    }

    /**
     * Sets the replay drawable in a later pass on the view's thread via [post].
     */
    private fun postDrawableSrc() {
        // The resource id is already resolved when the lambda runs, since parseAttributes assigns
        // it before posting.
        post { setImageResource(replayIconResId) }
    }

    /**
     * In PIP this returns without touching visibility, so the icon stays as it was; otherwise the
     * content description is set on every show.
     */
    private fun showReplay() {
        val parentPlayerView = parentPlayerView()
        if (parentPlayerView != null && parentPlayerView.isCurrentlyInPip()) {
            Log.d(TAG, "PlayerView playing in PIP mode, don't show Replay button")
            return
        }

        visibility = VISIBLE
        UIAccessibilityUtil.setContentDescriptionReplay(this)
    }

    private fun hide() {
        visibility = GONE
    }

    private fun restartPlayback() {
        player?.apply {
            // Seeking to 0 before play makes playback restart from the beginning rather than from
            // the completed position.
            seek(0)
            play()
        }
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ReplayControlView)
        try {
            // Color
            var typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.replayIconColor, typedValue, true)
            // The color falls back from the XML attribute to the theme attribute and then to
            // white; for example, a theme lacking replayIconColor gives resourceId 0, so android
            // white becomes the default.
            var defaultStyleId = if (typedValue.resourceId == 0) android.R.color.white else typedValue.resourceId
            replayIconColor = styledAttributes.getColor(R.styleable.ReplayControlView_replayIconColor, resources.getColor(defaultStyleId))
            // The tint is applied before any drawable is set and covers whichever image is posted
            // later.
            setColorFilter(replayIconColor)
            // DrawableRes
            context.theme.resolveAttribute(R.attr.srcReplayOrb, typedValue, true)
            defaultStyleId = if (typedValue.resourceId == 0) R.drawable.ic_replay else typedValue.resourceId
            // The drawable follows the same fallback chain, ending at ic_replay.
            replayIconResId = styledAttributes.getResourceId(R.styleable.ReplayControlView_srcReplayOrb, defaultStyleId)
            postDrawableSrc()
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            styledAttributes.recycle()
        }
    }

    private val telemetryListener: TelemetryListener = object : TelemetryListener {
        override fun onEvent(telemetryEvent: TelemetryEvent) {
            // Event types that fromString does not recognise are ignored.
            val eventType = TelemetryEventType.fromString(telemetryEvent.type()) ?: return
            when (eventType) {
                TelemetryEventType.VIDEO_COMPLETED -> if (player?.engineState?.inCompleteState() == true) showReplay()
                TelemetryEventType.VIDEO_PREPARING,
                TelemetryEventType.PLAYING -> hide()
                else -> {}
            }
        }
    }

    /**
     * Detaching from the old player first stops it from driving this view. Passing null only
     * detaches. The hide step is skipped in the layout editor so the icon stays visible in
     * previews.
     */
    override fun bind(player: VDMSPlayer?) {
        if (!isInEditMode) {
            hide() // hidden by default
        }
        this.player?.removeTelemetryListener(telemetryListener)
        this.player = player
        this.player?.addTelemetryListener(telemetryListener)
    }

    companion object {
        private const val TAG = "ReplayControlView"
    }
}
