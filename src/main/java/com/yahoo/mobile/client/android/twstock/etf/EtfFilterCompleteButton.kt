/*
 * Shows a medium, text-style button with the complete-action label, placed inside a Row because
 * Content extends RowScope.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.view.UiState

internal class EtfFilterCompleteButton(
    private val fetchResultState: UiState<EtfFilterUiModel>,
    private val onEditComplete: () -> Unit,
) {
    @Composable
    fun RowScope.Content() {
        // The button stays disabled for every fetch state except UiState.Success, so
        // onEditComplete can only fire once a result has arrived.
        StockButton(
            text = stringResource(id = R.string.action_complete),
            size = StockButtonSize.Medium,
            type = StockButtonType.Text,
            enabled = fetchResultState is UiState.Success,
            onClick = onEditComplete
        )
    }
}
