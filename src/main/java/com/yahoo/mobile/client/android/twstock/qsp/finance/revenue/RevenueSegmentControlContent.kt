/*
 * Draws a segmented control whose items and selected index come from the fragment's view model,
 * and sends taps back through the fragment so that the view model, screen logging and period
 * handling run in sequence.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl

/**
 * 營收頁的區段切換控制 (StockSegmentControl)
 */
internal class RevenueSegmentControlContent(
    private val fragment: RevenueFragment
) {

    /**
     * 切換區段時更新選取項目、記錄畫面並重新套用目前勾選的期間
     */
    @Composable
    operator fun invoke() {
        // The item list is read once per composition and not observed, so only a change to the
        // selected index triggers recomposition.
        val segmentControlItem = fragment.viewModel.segmentControlItem
        // Collected with lifecycle awareness, so updates to the selected index reach the UI only
        // while the lifecycle is at least started.
        val selectedSegmentControlIndex =
            fragment.viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()

        StockSegmentControl(
            segmentControlItem,
            selectedSegmentControlIndex.value,
            { index ->
                fragment.viewModel.selectSegmentControlItem(index)
                fragment.logScreen()
                // Runs after selectSegmentControlItem, so onPeriodChanged runs with the new index
                // already selected and reapplies the checked period to it.
                fragment.onPeriodChanged(fragment.checkedPeriod)
            },
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        )
    }
}
