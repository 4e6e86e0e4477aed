/*
 * Renders one put-side cell per lazy-row index by placing putCellContent in a full-height Box
 * whose width is columnWidthInDpList[index] dp, with spacers on either side. columnSize decides
 * which index is last, so it should agree with the number of widths the row renders.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PutCellItem(
    private val columnWidthInDpList: List<Int>,
    private val columnSize: Int,
    private val putCellContent: @Composable (BoxScope.(index: Int) -> Unit),
) {

    // Item content for the put-side lazy row: leading gap, the sized cell, then a trailing gap.
    val content: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        if (index == 0) {
            // Leading 16dp inset appears only before the first cell.
            Spacer(modifier = Modifier.width(16.dp))
        }

        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(columnWidthInDpList[index].dp),
            contentAlignment = Alignment.TopStart,
            content = { putCellContent(this, index) },
        )

        if (index == columnSize - 1) {
            // Index columnSize - 1 closes the row with a 20dp tail instead of the usual gap.
            Spacer(modifier = Modifier.width(20.dp))
        } else {
            // All earlier cells are separated by an 8dp gap.
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
