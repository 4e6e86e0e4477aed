package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.TWStock.R

private class StockButtonRowLambda10(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Draws one Text-type button per size with a trailing chevron. Loading is pinned to false
        // and taps do nothing.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                suffixIconResId = R.drawable.ic_chevron_right,
                type = StockButtonType.Text,
                isLoading = false,
                onClick = {},
            )
        }
    }
}
