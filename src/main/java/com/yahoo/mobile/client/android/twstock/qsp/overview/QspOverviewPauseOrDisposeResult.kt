/*
 * Stops the view model's chart observation when the hosting lifecycle pauses or when the
 * resume-pause effect leaves composition.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class QspOverviewPauseOrDisposeResult(
    scope: LifecycleResumePauseEffectScope,
    private val fragment: QspOverviewFragment
) : LifecyclePauseOrDisposeEffectResult {

    override fun runPauseOrOnDisposeEffect() {
        fragment.viewModel.stopObservingChart()
    }
}
