/*
 * An image button that switches playback between an embedded player view and
 * FullscreenVideoActivity. The fullScreen flag is true when the host is not that activity, meaning
 * a click launches it; when false, a click finishes the hosting activity. The initial flag comes
 * from scanning the context for the activity, and a styled attribute can override it and supply
 * both icons. bind provides the player, without which clicks do nothing; the click listener and
 * content description are set when the view is attached to a window.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

import kotlin.jvm.JvmOverloads

open class FullscreenToggleControlView @JvmOverloads constructor(context: Context,
                                                                 attrs: AttributeSet? = null,
                                                                 defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IPlayerControl {

    protected var player: VDMSPlayer? = null

    private val telemetryManager: UiTelemetryManager = UiTelemetryManager()

    /**
     * Recomputed in readAttributes, which may then override it from XML.
     */
    private var fullScreen: Boolean = !isInFullscreenActivity()
    @DrawableRes
    private var fullScreenIconRes: Int = R.drawable.ic_fullscreen
    @DrawableRes
    private var exitFullScreenIconRes: Int = R.drawable.ic_fullscreen_exit

    /**
     * Kotlin runs initializers in declaration order, so the icon fields above are already set when
     * readAttributes runs and keep any values it reads.
     */
    init {
        readAttributes(context, attrs)
    }

    private val clickListener = OnClickListener { onToggleClicked(context, it) }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.FullscreenToggleControlView)
        fullScreen = !isInFullscreenActivity()
        // The two icon attributes are read only when the fullScreen attribute is present;
        // otherwise the default drawables stay.
        if(arr.hasValue(R.styleable.FullscreenToggleControlView_fullScreen)) {
            fullScreen =
                arr.getBoolean(R.styleable.FullscreenToggleControlView_fullScreen, true)
            fullScreenIconRes= arr.getResourceId(
                R.styleable.FullscreenToggleControlView_srcFullScreenEnter,
                R.drawable.ic_fullscreen
            )
            exitFullScreenIconRes = arr.getResourceId(
                R.styleable.FullscreenToggleControlView_srcFullScreenExit,
                R.drawable.ic_fullscreen_exit
            )
        }
        // The TypedArray must not be used after recycle.
        arr.recycle()
        updateIcon()
    }

    private fun updateIcon() {
        // true shows the enter icon, false the exit icon.
        if(fullScreen) {
            setImageResource(fullScreenIconRes)
        }else {
            setImageResource(exitFullScreenIconRes);
        }
    }

    override fun bind(player: VDMSPlayer?) {
        this.player = player
    }

    private fun isInFullscreenActivity(): Boolean {
        return ActivityUtil.scanForActivity(context) is FullscreenVideoActivity
    }

    private fun onToggleClicked(context: Context, view: View) {
        val playerView = player
                ?: return // Do nothing for null VDMSPlayer object
        // Telemetry records the flag as it was before the click.
        telemetryManager.logFullScreenToggle(playerView,
                fullScreen, FullScreenToggleEvent.FullScreenToggleAction.TAP)
        if (fullScreen) {
            launchFullScreen()
        } else {
            // If no activity is found from the context, the exit click does nothing beyond the
            // icon update.
            val activity = ActivityUtil.scanForActivity(context)
            if (activity != null) {
                activity.finish()
            }
        }
        updateIcon()
    }

    protected open fun launchFullScreen() {
        val playerView: PlayerView? = parentPlayerView()
        val player = this.player
        if (player == null || playerView == null) {
            return
        }
        // Returns silently when the parent PlayerView, the player or its behavior is missing.
        val behavior = playerView.playerViewBehavior ?: return
        //Copy the current player view's connection behavior to the FullscreenVideoActivity
        var type = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
        // Behaviors other than BasicPlayerViewBehavior pass AUTO_PLAY_NEVER to the new activity.
        if (behavior is BasicPlayerViewBehavior) {
            type = behavior.getNetworkConnectionRuleType()
        }
        player.logEvent(ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN))
        // The behavior's class, rule type and current engine state are handed to the activity so
        // it can rebuild an equivalent player view.
        context.startActivity(FullscreenVideoActivity.create(context, player, true, behavior.javaClass, type, player.engineState))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnClickListener(clickListener)
        // The description follows the hosting activity, not the fullScreen flag, so an XML
        // override does not change it.
        if (isInFullscreenActivity()) {
            UIAccessibilityUtil.setContentDescriptionFullscreen(this)
        } else {
            UIAccessibilityUtil.setContentDescriptionWindowed(this)
        }
    }
}
