/*
 * A lifecycle pause-or-dispose result that tells the option table view model to stop observing
 * when the screen pauses or the effect is disposed.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class OptionTableStopObserving(
    private val scope: LifecycleResumePauseEffectScope,
    private val viewModel: OptionTableViewModel,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        viewModel.stopObserving()
    }
}
