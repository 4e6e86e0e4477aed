/*
 * An image button that puts the host activity into Picture in Picture mode. It starts hidden. bind
 * shows it when the device allows PiP and pipEnabled is true, and subscribes it to the bound
 * player's telemetry. Playing, first-frame, play-requested and pause-requested events show it
 * again, and a video error hides it. A click logs a pop-out event, then, on API 26 or later with
 * PiP enabled, enters PiP with default parameters and logs a PIP screen-mode event.
 */
package com.dratemex.mobile.client.android.player.ui

import android.annotation.SuppressLint
import android.app.PictureInPictureParams
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.util.DeviceUtils

/**
 * This control allows users to use Picture in Picture
 */
@SuppressLint("ViewConstructor")
open class PopOutControlView : AppCompatImageView, IPlayerControl {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null)
            : this(context, attributeSet, 0)

    /**
     * The icon is set up first, then the click handler is attached and the view hidden, so it
     * stays GONE until bind or a telemetry event shows it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        parseAttributes(context, attrs)
        initClickListener()
        hide()
    }

    /**
     * Whether the control may be shown when Picture in Picture is available.
     */
    var pipEnabled: Boolean = true

    /**
     * Tries to initiate PiP using the default PipParams.
     */
    private fun initClickListener() {
        this.setOnClickListener { view -> handlePopOutClick(view) }
    }

    /**
     * Both events go to the currently bound player; with no player bound they are skipped, but PiP
     * is still attempted.
     */
    private fun handlePopOutClick(view: View) {
        player?.logEvent(PopoutBeginEvent())
        // PiP is entered only at API level O and above. PopoutBeginEvent is logged before any check, so
        // it is recorded even when PiP is not entered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (!DeviceUtils.isPictureInPictureEnabled(context)) {
            return
        }
        val activity = ActivityUtil.scanForActivity(context)
        // The parameters are built with no settings, so the platform defaults apply.
        val pipParams = PictureInPictureParams.Builder().build()
        activity?.enterPictureInPictureMode(pipParams)
        player?.logEvent(ScreenModeUpdateEvent(ScreenModeE.PIP))
    }

    private fun hide() {
        this.visibility = View.GONE
    }

    /**
     * This only ever makes the view visible and never hides it. Clearing pipEnabled after the
     * control is shown leaves it visible until a video error calls hide.
     */
    private fun showIfPipEnabled() {
        if (DeviceUtils.isPictureInPictureEnabled(context) && pipEnabled) {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * The icon comes from the layout's srcPopOut attribute if present, then from the theme's
     * srcPopOut attribute, then from the bundled ic_popout drawable; a resourceId of 0 means the
     * theme gave no resource. The styled attributes are recycled in finally even if resolution
     * throws.
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PopOutControlView)
        try {
            val value = TypedValue()
            context.theme.resolveAttribute(R.attr.srcPopOut, value, true)
            var fallbackId = value.resourceId
            if (fallbackId == 0) {
                fallbackId = R.drawable.ic_popout
            }
            val srcPopOut = a.getResourceId(R.styleable.PopOutControlView_srcPopOut, fallbackId)
            setImageResource(srcPopOut)
            UIAccessibilityUtil.setContentDescriptionPopOut(this)
        } finally {
            a.recycle()
        }
    }

    private var player: VDMSPlayer? = null
    /**
     * Maps each event by its type string; types other than the five listed are ignored.
     */
    private val telemetryListener: TelemetryListener = object: TelemetryListener {
        override fun onEvent(event: TelemetryEvent) {
            when (TelemetryEventType.fromString(event.type())) {
                TelemetryEventType.PLAYING,
                TelemetryEventType.FIRSTFRAME_RENDERED,
                TelemetryEventType.PAUSE_REQUESTED,
                TelemetryEventType.PLAY_REQUESTED -> {
                    showIfPipEnabled()
                }
                TelemetryEventType.VIDEO_ERROR -> hide()
                else -> {}
            }
        }
    }

    /**
     * The listener is removed from the old player before the field is replaced, since removal goes
     * through this.player. showIfPipEnabled runs before the new player is stored and does not
     * check it, so binding null can still make the view visible.
     */
    override fun bind(player: VDMSPlayer?) {
        super<IPlayerControl>.bind(player)
        this.player?.removeTelemetryListener(telemetryListener)
        showIfPipEnabled()
        this.player = player
        player?.addTelemetryListener(telemetryListener)
    }
}
