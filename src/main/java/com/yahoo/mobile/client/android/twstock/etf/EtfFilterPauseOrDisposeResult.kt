/*
 * Acts as the pause-or-dispose result of a resume/pause lifecycle effect, stopping the view
 * model's observing when the screen pauses or leaves composition.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class EtfFilterPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
    private val viewModel: EtfFilterViewModel,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        viewModel.stopObserving()
    }
}
