package com.dratemex.mobile.client.android.player.ui.behaviors

import android.util.Log
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.AutoPlayControls
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior.Rule
import java.lang.ref.WeakReference

/**
 * [FragmentLifecycleRule] handles [Fragment.onResume] & [Fragment.onPause] events.
 *
 * [AutoPlayControls.play] will be invoked when [Fragment] is resumed.
 * [AutoPlayControls.pause] will be invoked when [Fragment] is paused and background audio is not enabled.
 *
 * [videoCanPlay] will return true if current [FragmentState] is [FragmentState.RESUMED] and the [Fragment] is visible.
 *
 * [FragmentLifecycleRule] will hold a weak reference to provided [fragmentRef], it is
 * required to invoke the following events on the [Fragment] to properly trigger [AutoManagedPlayerViewBehavior]:
 *
 *  [Fragment.onResume] -> [FragmentLifecycleRule.fragmentResumed]
 *  [Fragment.onPause] -> [FragmentLifecycleRule.fragmentPaused]
 */
class FragmentLifecycleRule(
    val fragmentRef: WeakReference<Fragment>,
    val autoPlayControls: AutoPlayControls,
    val backgroundAudioPreferenceManager: BackgroundAudioPreferenceManager
) : Rule {

    companion object {
        val TAG = "FragmentLifecycleRule"
    }

    /**
     * UNKNOWN holds until the first resume or pause, and is treated as not playable.
     */
    enum class FragmentState { PAUSED, RESUMED, UNKNOWN }

    private var fragmentState = FragmentState.UNKNOWN

    /**
     * A collected fragment counts as not visible; a live one must be visible with userVisibleHint
     * set.
     */
    private fun isFragmentVisible(): Boolean = fragmentRef.get()?.let {
        it.isVisible && it.userVisibleHint
    } ?: false

    private fun logMessage(msg: String) {
        Log.v(TAG, "${describeFragment()} : $msg")
    }

    /**
     * Yields null once the fragment has been collected.
     */
    private fun describeFragment() = fragmentRef.get()?.toString()

    /**
     * Required to be triggered when [Fragment] is paused in order for proper [autoPlayControls]
     * behavior.
     */
    override fun fragmentPaused() {
        logMessage("fragmentPaused")
        // With background audio enabled the state stays as it was, usually RESUMED, and playback
        // is not paused.
        if (!backgroundAudioPreferenceManager.isBackgroundAudioEnabled()) {
            fragmentState = FragmentState.PAUSED
            autoPlayControls.pause()
        }
    }

    /**
     * Required to be triggered when [Fragment] is resumed in order for proper [autoPlayControls]
     * behavior.
     */
    override fun fragmentResumed() {
        logMessage("fragmentResumed")
        // State is set before play so that videoCanPlay already sees RESUMED when play consults
        // the rules.
        fragmentState = FragmentState.RESUMED
        autoPlayControls.play()
    }

    override fun videoCanPlay(): Boolean = when (fragmentState) {
        FragmentState.PAUSED -> false.also { logMessage("videoCanPlay...$it as paused.") }
        // Being resumed is not enough on its own; the fragment must also be visible.
        FragmentState.RESUMED -> isFragmentVisible().also { logMessage("videoCanPlay...$it as resumed.")  }
        FragmentState.UNKNOWN -> false.also { logMessage("videoCanPlay...$it as unknown.")  }
    }

    override fun onViewAttachedToWindow(playerView: PlayerView?) {
    }

    override fun onViewDetachedFromWindow(playerView: PlayerView?) {
    }

    override fun bind(player: VDMSPlayer?) {
    }
}
