/*
 * Renders buttons that share one label through an invoke operator on RowScope, so it runs only
 * where a RowScope receiver is available.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private class StockButtonRowLambda4(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    /**
     * onClick is an empty lambda, so pressing any button has no effect.
     */
    @Composable
    operator fun RowScope.invoke() {
        // Draws one Secondary button per size.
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
