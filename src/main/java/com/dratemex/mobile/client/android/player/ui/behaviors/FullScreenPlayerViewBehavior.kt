/*
 * Adds orientation-driven full screen on top of BasicPlayerViewBehavior. An
 * OrientationEventListener is enabled when the view attaches to a window and disabled when it
 * detaches. Each reported angle is mapped to a screen orientation. When it is landscape while
 * unmuted content is playing outside FullscreenVideoActivity, a toggle event is logged and
 * launchFullScreenActivity runs. That method starts the activity and logs a screen mode update,
 * and it is open so subclasses can replace how full screen is entered.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.OrientationEventListener
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.FullscreenVideoActivity
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * @see BasicPlayerViewBehavior
 *
 * [FullScreenPlayerViewBehavior] is a convenience class [BasicPlayerViewBehavior] which additionally
 * monitors device orientation changes while attached to a window and launches [FullscreenVideoActivity]
 * when the device is turned to landscape while unmuted content is playing.
 *
 * Constructing [FullScreenPlayerViewBehavior] without a [fragmentRef] will result in [FragmentLifecycleRule]
 * not being registered.
 */
open class FullScreenPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
): BasicPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {

    /**
     * The activity and player are looked up again on every callback instead of being captured, so
     * each check uses the view's current context and player.
     */
    private val mOrientationListener: OrientationEventListener = object: OrientationEventListener(playerView.context) {
        override fun onOrientationChanged(angle: Int) {
            val predicted = ActivityUtil.angleToOrientation(angle)
            val activity = ActivityUtil.scanForActivity(playerView.context)
            val player = playerView.player
            // Excluding FullscreenVideoActivity keeps rotations inside the full-screen screen from
            // launching it again; both landscape directions qualify.
            if (player != null &&
                activity != null &&
                activity !is FullscreenVideoActivity &&
                predicted != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
                (predicted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || predicted == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) &&
                player.engineState.inPlayingState() &&
                !player.isMuted) {
                // Position is converted from milliseconds to whole seconds by integer division,
                // e.g. 61500 ms becomes 61.
                player.logEvent(
                    FullScreenToggleEvent(
                        true,
                        player.currentPositionMs / 1000,
                        FullScreenToggleEvent.FullScreenToggleAction.GES
                    )
                )
                //Launch fullscreen activity
                launchFullScreenActivity(player)
            }
        }
    }

    open fun launchFullScreenActivity(player: VDMSPlayer) {
        playerView.context.startActivity(
            FullscreenVideoActivity.create(
                playerView.context,
                player,
                false
            )
        )
        // The screen mode event is logged right after startActivity is called.
        player.logEvent(ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener runs only between attach and detach, so no orientation callbacks fire after
        // the view leaves its window.
        mOrientationListener.enable()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mOrientationListener.disable()
    }
}
