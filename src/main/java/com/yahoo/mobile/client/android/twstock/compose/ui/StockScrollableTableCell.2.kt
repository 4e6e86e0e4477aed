/*
 * Lays out one cell of a horizontally scrolling row as lazy-list item content. The cell is a box
 * whose width comes from columnWidthInDpList, placed between spacers that set the row's leading
 * padding, the gaps between cells and the trailing padding.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class StockScrollableTableCell(
    private val columnWidthInDpList: List<Int>,
    private val columnSize: Int,
    private val cellContent: @Composable BoxScope.(columnIndex: Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        cellIndex: Int,
    ) {
        // Only the first cell gets the 16 dp leading spacer.
        if (cellIndex == 0) {
            Spacer(modifier = Modifier.width(16.dp))
        }
        // cellIndex must be a valid index into columnWidthInDpList, otherwise this lookup throws.
        Box(
            modifier = Modifier
                .width(columnWidthInDpList[cellIndex].dp),
            contentAlignment = Alignment.TopStart,
        ) { cellContent(cellIndex) }
        // Example: with columnSize 3, cell 0 gets a 16 dp spacer before it and 8 dp after, cell 1
        // gets 8 dp after, and cell 2 gets 20 dp after.
        if (cellIndex == columnSize - 1) {
            Spacer(modifier = Modifier.width(20.dp))
        } else {
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
