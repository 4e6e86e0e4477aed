/*
 * Supplies button-row content through an invoke operator declared on RowScope, so an instance can
 * only be called where a RowScope receiver is in scope, such as inside a Row.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.TWStock.R

/**
 * The order of sizeList sets the order in which the buttons are emitted into the row.
 */
private class StockButtonRowLambda10(
    val sizeList: List<StockButtonSize>,
    val text: String,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Draws one Text-type button per size with a trailing chevron. Taps do nothing.
        sizeList.forEach { size ->
            StockButton(
                text = text,
                size = size,
                iconEnd = R.drawable.ic_chevron_right,
                type = StockButtonType.Text,
                onClick = {},
            )
        }
    }
}
