/*
 * Returned from a resume/pause lifecycle effect, so that the trends view model stops observing
 * whenever the screen pauses or the effect is disposed.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class CommunityTrendsPauseOrDisposeEffect(
    private val scope: LifecycleResumePauseEffectScope,
    private val viewModel: CommunityTrendsViewModel
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        viewModel.stopObserving()
    }
}
