/*
 * Emits a Text-type StockButton for each size into a RowScope, using one shared label and an empty
 * click handler.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The val fields cannot be reassigned, so changing the label or sizes needs a new instance.
 */
private class StockButtonRowLambda6(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Draws Text-type buttons. Unlike StockButtonRowLambda10, no suffix icon is passed.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                type = StockButtonType.Text,
                onClick = {},
            )
        }
    }
}
