/*
 * Collects page indexes from the trends pager, turning each into a trend selection on the view
 * model. It logs a screen view only when the emitted index is the page the pager currently shows.
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.CommunityTrendsScreenView
import kotlinx.coroutines.flow.FlowCollector

internal class TrendsPagerPageCollector(
    private val viewModel: CommunityTrendsViewModel,
    private val pagerState: PagerState,
    private val selectedTrendType: State<TrendType>,
    private val selectedSymbolType: State<SymbolType>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Indexes with no matching TrendType entry are dropped before anything is selected or
        // logged.
        val trendType = TrendType.entries.getOrNull(value) ?: return
        viewModel.selectTrendType(trendType)
        // The log reads the selected trend and symbol states, not the emitted index, so those
        // states decide what is recorded.
        if (value == pagerState.currentPage) {
            Tracker.logScreenView(
                CommunityTrendsScreenView.create(
                    string(selectedTrendType.value.displayName),
                    selectedSymbolType.value.id,
                ),
            )
        }
    }
}
