/*
 * Draws the balance-sheet segment control in Compose, showing the view model's items and its
 * selected index as lifecycle-aware state, and sends each tap to the view model, the screen logger
 * and the fragment's type-change handler.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem

internal class BalanceSheetSegmentControl(
    private val fragment: BalanceSheetFragment,
) {

    @Composable
    fun Content() {
        StockSegmentControl(
            items = fragment.viewModel.segmentControlItem,
            selectedIndex = fragment.viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle().value,
            onSelectedIndexChange = { newIndex ->
                fragment.viewModel.selectSegmentControlItem(newIndex)
                fragment.logScreen()
                fragment.onTypeChanged(fragment.checkedType)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        )
    }
}
