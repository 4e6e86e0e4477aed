/*
 * Extends BaseAutoManagedPlayerViewBehavior with three rules that share the base's
 * autoPlayControls: activity lifecycle, view visibility and audio managing. The constructor
 * creates and registers all three. The fragment lifecycle rule is handled separately through
 * setFragmentRef, which swaps it whenever the fragment reference changes. The class also exposes
 * the effective network autoplay rule type and a setter for the scroll visibility threshold.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.AttributeSet
import androidx.annotation.FloatRange
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import java.lang.ref.WeakReference

/**
 * @see AutoManagedPlayerViewBehavior
 *
 * [BasicPlayerViewBehavior] is a convenience class [AutoManagedPlayerViewBehavior] which by default
 * registers:
 *
 * 1. [ActivityLifecycleRule]
 *
 * 2. [ViewVisibilityRule]
 *
 * 3. [AudioManagingRule]
 *
 * Constructing [BasicPlayerViewBehavior] without a [fragmentRef] will result in [FragmentLifecycleRule]
 * not being registered.
 */
open class BasicPlayerViewBehavior @JvmOverloads constructor(
    playerView: PlayerView,
    attrs: AttributeSet?,
    fragmentRef: WeakReference<Fragment>? = null,
    keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
    activity: Activity? = ActivityUtil.scanForActivity(playerView.context)
    ) : BaseAutoManagedPlayerViewBehavior(
    playerView,
    attrs,
    fragmentRef,
    keepScreenOnSpecAttrOverride,
    activity) {

    protected val activityLifecycleRule: ActivityLifecycleRule
    protected var fragmentLifecycleRule: FragmentLifecycleRule? = null
    protected val viewVisibilityRule: ViewVisibilityRule
    protected val audioManagingRule: AudioManagingRule

    /**
     * Falls back to defaultNetworkAutoPlayConnectionRuleType when no networkAutoPlayConnectionRule
     * is present.
     */
    val networkAutoConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        get() {
            return networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType
        }

    init {
        // The activity rule and any fragment rule receive the same
        // backgroundAudioPreferenceManager, so both consult the same background audio state before
        // pausing.
        activityLifecycleRule = ActivityLifecycleRule(
            autoPlayControls, backgroundAudioPreferenceManager
        )
        viewVisibilityRule = ViewVisibilityRule(autoPlayControls)

        audioManagingRule = AudioManagingRule(
            autoPlayControls,
            playerView.playbackUseCase,
            playerView.context
        )

        registerRule(activityLifecycleRule)
        registerRule(viewVisibilityRule)
        registerRule(audioManagingRule)
    }

    /**
     * Registers / unregisters the [FragmentLifecycleRule] for the given [fragmentRef].
     */
    override fun setFragmentRef(fragmentRef: WeakReference<Fragment>?) {
        // The previous fragment rule is unregistered first, so changing fragments does not leave a
        // rule tied to the old fragment registered.
        fragmentLifecycleRule?.let {
            unregisterRule(it)
        }

        if(fragmentRef == null) {
            super.setFragmentRef(null)
            return
        }

        // The new rule is built before the base class stores the reference and is registered only
        // after that call returns.
        fragmentLifecycleRule = FragmentLifecycleRule(fragmentRef, autoPlayControls, backgroundAudioPreferenceManager)
        super.setFragmentRef(fragmentRef)
        fragmentLifecycleRule?.let { registerRule(it) }
    }

    /**
     * @param percent Threshold passed to [ViewVisibilityRule.updateRule].
     *
     * [percent] is defined as: [percent]: (0.0 - 1.0)
     */
    fun updateScrollVisibilityRule(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        // Forwards the threshold unchanged; values are expected in 0.0 to 1.0.
        viewVisibilityRule.updateRule(percent)
    }
}
