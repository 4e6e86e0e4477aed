package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private class StockButtonRowLambda2(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Draws one button per size. Type and icons are left to StockButton's defaults.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                onClick = {},
            )
        }
    }
}
