/*
 * Supplies a button row's content as a composable function object: invoked inside a RowScope, it
 * draws one medium, text-style button that calls onComplete when tapped.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

/**
 *
 * 編輯自選檢視畫面的完成按鈕
 *
 * @param inputText 輸入的自選檢視名稱
 * @param onComplete 點擊完成按鈕的 callback
 */
class CustomViewEditButtonRowContent(
    private val inputText: String,
    private val uiState: EditCustomView,
    private val onComplete: () -> Unit,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // The button is enabled only when the name has a non-whitespace character and at least one
        // custom field is selected; a name of three spaces keeps it disabled.
        StockButton(
            text = stringResource(R.string.portfolio_custom_view_complete),
            size = StockButtonSize.Medium,
            type = StockButtonType.Text,
            enabled = inputText.isNotBlank() && uiState.selectedCustomFields.isNotEmpty(),
            onClick = onComplete,
        )
    }
}
