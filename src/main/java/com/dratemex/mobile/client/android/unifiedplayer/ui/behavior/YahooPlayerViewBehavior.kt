/*
 * Adds a DisplayConnectionRule and a NetworkChangeRule to the basic player view behavior. Both are
 * built in init from the base class's autoPlayControls and registered with it.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior

import android.app.Activity
import android.util.AttributeSet

import androidx.fragment.app.Fragment

import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.KeepScreenOnSpec
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

import java.lang.ref.WeakReference

open class YahooPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
) : BasicPlayerViewBehavior(playerView, attrs, fragmentRef, keepScreenOnSpecAttrOverride, activity) {
    protected var displayConnectionRule: DisplayConnectionRule
    protected var networkChangeRule: NetworkChangeRule

    init {
        displayConnectionRule = DisplayConnectionRule(autoPlayControls, playerView.context)
        // The network rule type comes from the configured network auto-play rule if one exists,
        // and otherwise from the base class default.
        networkChangeRule = NetworkChangeRule(autoPlayControls, networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType)
        // Both rules share the same autoPlayControls, so either one can pause or resume the same
        // playback.
        registerRule(displayConnectionRule)
        registerRule(networkChangeRule)
    }
}
