/*
 * Renders one StockButton for each requested size, all with the same label, an up-arrow icon at
 * the start and a click handler that does nothing.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.TWStock.R

private class StockButtonRowLambda1(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // An empty size list draws no buttons.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                iconStart = R.drawable.ic_arrow_up,
                onClick = {},
            )
        }
    }
}
