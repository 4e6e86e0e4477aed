package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The building block of a cell, i.e, each column in a row.
 *
 * * Adds leading and trailing spacing around the cells
 */
class StockScrollableTableCellItem(
    private val columnWidthInDpList: List<Int>,
    private val columnSize: Int,
    private val cellContent: @Composable BoxScope.(index: Int) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Leading spacer before the first column
        if (index == 0) {
            Spacer(modifier = Modifier.width(16.dp))
        }
        // columnWidthInDpList needs an entry for every index below columnSize; a shorter list
        // throws IndexOutOfBoundsException here.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(columnWidthInDpList[index].dp)
        ) {
            cellContent(index)
        }
        // Trailing spacer after the last column, gap between the other columns
        if (index == columnSize - 1) {
            // The first cell gets 16 dp before it and every other cell 8 dp after it. With
            // columnSize 1, the single cell gets 16 dp before and 20 dp after.
            Spacer(modifier = Modifier.width(20.dp))
        } else {
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
