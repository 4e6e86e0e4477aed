/*
 * Full-screen player view behavior that registers the same display-connection and network-change
 * rules as the basic behavior in this package. It also launches its own full-screen activity. The
 * init block builds both rules from the base class's autoPlayControls and network rule setting.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.app.Activity
import android.util.AttributeSet

import androidx.fragment.app.Fragment

import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.FullScreenPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedFullScreenVideoActivity

import java.lang.ref.WeakReference

open class YahooFullScreenPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : FullScreenPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {
    protected var displayConnectionRule: DisplayConnectionRule
    protected var networkChangeRule: NetworkChangeRule

    init {
        displayConnectionRule = DisplayConnectionRule(autoPlayControls, playerView.context)
        // Uses the type of the configured network auto-play rule if one is set, and otherwise the
        // default type.
        networkChangeRule = NetworkChangeRule(autoPlayControls, networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType)
        registerRule(displayConnectionRule)
        registerRule(networkChangeRule)
    }

    /**
     * this.javaClass is the runtime subclass when this class is extended, and the player's current
     * engine state is passed along with it.
     */
    override fun launchFullScreenActivity(player: VDMSPlayer) {
        playerView.context.startActivity(UnifiedFullScreenVideoActivity.create(playerView.context, player, false, this.javaClass, networkConnectionRuleType, player.engineState, 0, false))
    }
}
