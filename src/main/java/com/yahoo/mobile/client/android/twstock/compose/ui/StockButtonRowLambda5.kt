/*
 * Renders one Text-type StockButton for each entry in sizeList, all with the same label and no
 * icons passed.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private class StockButtonRowLambda5(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Duplicate sizes yield duplicate buttons.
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
