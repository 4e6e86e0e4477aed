/*
 * Draws the screener's next-step button as a medium text-style StockButton with a string-resource
 * label.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType

@Composable
internal fun RowScope.NextStepButton(
    nextStepEnabled: Boolean,
    onNextStepClick: () -> Unit
) {
    // As a RowScope extension it can only be placed inside a Row. Size and style are fixed here,
    // so callers control only enablement through nextStepEnabled and the click action through
    // onNextStepClick.
    StockButton(
        text = stringResource(id = R.string.screener_create_next_step),
        size = StockButtonSize.Medium,
        type = StockButtonType.Text,
        enabled = nextStepEnabled,
        onClick = onNextStepClick
    )
}
