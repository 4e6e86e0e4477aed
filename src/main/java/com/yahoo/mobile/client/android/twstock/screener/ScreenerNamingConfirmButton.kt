/*
 * Shows the confirm button for naming a screener, with the edit-complete label. It is enabled only
 * when nameValue has a non-whitespace character, and a click calls onConfirmClick. Content is a
 * RowScope extension, so it can only be placed inside a Row.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

class ScreenerNamingConfirmButton(
    private val nameValue: String,
    private val onConfirmClick: () -> Unit
) {
    @Composable
    fun RowScope.Content() {
        // isNotBlank disables the button for "" or "   " and enables it for " a".
        StockButton(
            text = stringResource(id = R.string.screener_create_criteria_edit_complete),
            size = StockButtonSize.Medium,
            type = StockButtonType.Text,
            enabled = nameValue.isNotBlank(),
            onClick = { onConfirmClick() }
        )
    }
}
