/*
 * Emits one Secondary-type StockButton for each size into the receiving RowScope, all sharing one
 * label, with clicks ignored.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private class StockButtonRowLambda3(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // A size listed twice yields two buttons.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                type = StockButtonType.Secondary,
                onClick = {},
            )
        }
    }
}
