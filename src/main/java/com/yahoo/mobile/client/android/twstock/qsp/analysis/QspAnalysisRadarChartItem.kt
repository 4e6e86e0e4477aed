/*
 * A list item that shows the radar chart from uiModel's indices and VIP flag, passing subscribe
 * clicks to onSubscribeClick.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class QspAnalysisRadarChartItem(
    private val uiModel: QspAnalysisUiModel,
    private val onSubscribeClick: () -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        RadarChart(uiModel.radarChartIndices, uiModel.isVipUser, onSubscribeClick)
    }
}
