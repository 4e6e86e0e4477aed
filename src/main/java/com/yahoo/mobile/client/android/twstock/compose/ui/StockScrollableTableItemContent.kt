/*
 * Renders one data row of a scrollable table, binding the row index into the title and cell
 * lambdas and stacking a bottom divider over a StockScrollableTableRow. Column widths and the
 * horizontal scroll position come from MutableState holders passed in. Every row drawn by the same
 * instance reads and writes those holders, so they share one scroll position.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The item content composable of the [StockScrollableTable].
 *
 * * A [Box] filling the max width and wrapping its content size
 * * [StockScrollableTableRow] for the data row
 * * [StockDivider] for the row divider if it is not the last item
 */
class StockScrollableTableItemContent(
    private val uiSpec: StockScrollableTableUiSpec,
    private val adjustedColumnWidthInDpListState: MutableState<List<Int>>,
    private val scrollItemIndexState: MutableState<Int>,
    private val scrollItemOffsetState: MutableState<Int>,
    private val rowTitleContent: @Composable BoxScope.(rowIndex: Int) -> Unit,
    private val cellContent: @Composable BoxScope.(rowIndex: Int, columnIndex: Int) -> Unit,
) {
    /**
     * Runs inside a lazy list item; index is the row index, expected in 0 until uiSpec.rowSize.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize()
        ) {
            // Widths come from the adjusted state rather than uiSpec.columnWidthInDpList, so a
            // change to that state recomposes the row. The callback is remembered so the same
            // lambda instance survives recomposition.
            StockScrollableTableRow(
                columnSize = uiSpec.columnSize,
                cornerWidthInDp = uiSpec.cornerWidthInDp,
                columnWidthInDpList = adjustedColumnWidthInDpListState.value,
                backgroundColor = StockTheme.colors.backgroundLevel1,
                rowHeightInDp = uiSpec.dataRowHeightInDp,
                scrollIndexOffset = scrollItemIndexState.value to scrollItemOffsetState.value,
                onSetScrollIndexOffset = remember {
                    { scrollIndex: Int, scrollOffset: Int ->
                        scrollItemIndexState.value = scrollIndex
                        // Both writes recompose every row that reads these states into
                        // scrollIndexOffset.
                        scrollItemOffsetState.value = scrollOffset
                    }
                },
                rowTitleContent = { rowTitleContent(index) },
                cellContent = { columnIndex -> cellContent(index, columnIndex) }
            )
            // No divider under the last row; with rowSize 5, rows 0 to 3 get one.
            if (index != uiSpec.rowSize - 1) {
                // Bottom alignment draws the divider over the row's lower edge, starting 20dp in.
                StockDivider(
                    modifier = Modifier.align(alignment = Alignment.BottomCenter),
                    startIndent = 20.dp,
                    endIndent = 0.dp
                )
            }
        }
    }
}
