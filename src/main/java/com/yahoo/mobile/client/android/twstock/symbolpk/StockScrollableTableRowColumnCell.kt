/*
 * Builds the content lambda for one column item in a lazy scrollable row, given that column's
 * index. Item 0 first gets a 2dp by 16dp strip. The strip uses the theme's chartCategory1 colour
 * when showColumnTopIndicatorInShadow is set and is transparent otherwise. Every item then draws a
 * full-height box, columnWidthInDp wide, that passes its index to cellContent, followed by a
 * zero-width spacer.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

// Item content of one column in a scrollable table row
internal fun StockScrollableTableRowColumnCell(
    showColumnTopIndicatorInShadow: Boolean,
    columnWidthInDp: Int,
    columnSize: Int,
    cellContent: @Composable BoxScope.(index: Int) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    // top indicator, only in front of the first column
    if (index == 0) {
        // This spacer is emitted whenever index is 0, whatever the flag; only its background
        // changes, so its size is the same either way.
        Spacer(
            modifier = Modifier
                .height(2.dp)
                .width(16.dp)
                .background(
                    if (showColumnTopIndicatorInShadow) StockTheme.colors.chartCategory1 else Color.Transparent
                )
        )
    }

    // start item column
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(columnWidthInDp.dp)
    ) {
        // cellContent receives the item's own index, so column 0's content always lands in the
        // first box.
        cellContent(index)
    }

    // end item column
    if (index == columnSize - 1) {
        // For columnSize 5 this branch runs only at index 4; it emits the same zero-width spacer
        // as the else branch.
        Spacer(
            modifier = Modifier
                .width(0.dp)
        )
    } else {
        // This runs for every index other than columnSize - 1, including 0 whenever columnSize is
        // greater than 1.
        Spacer(
            modifier = Modifier
                .width(0.dp)
        )
    }
}
