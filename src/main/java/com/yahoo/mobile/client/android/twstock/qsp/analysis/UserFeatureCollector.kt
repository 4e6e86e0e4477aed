/*
 * Runs a full view-model refresh for every emitted UserFeature and ignores the emitted value.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import com.yahoo.mobile.client.android.twstock.model.UserFeature
import kotlinx.coroutines.flow.FlowCollector

internal class UserFeatureCollector(
    private val viewModel: QspAnalysisViewModel
) : FlowCollector<UserFeature> {
    override suspend fun emit(value: UserFeature) {
        viewModel.refresh()
    }
}
