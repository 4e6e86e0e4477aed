/*
 * Draws one data row of the scrollable stock table as lazy-list item content. It is made of a
 * StockScrollableTableRow, an optional bottom divider and a load-more check. Every row drawn by
 * one instance reads the same column-width, scroll-index and scroll-offset states, and writes any
 * scroll change back to them, so all rows share one horizontal position and one set of widths.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * One instance serves every row index. The MutableState fields are held by reference, so a write
 * made while drawing one row is seen by every other row that reads the same state.
 */
internal class StockScrollableTableItem(
    private val uiSpec: StockScrollableTableUiSpec,
    private val onRowTitleClicked: ((rowIndex: Int) -> Unit)?,
    private val footerContent: (@Composable BoxScope.() -> Unit)?,
    private val loadMore: () -> Unit,
    private val adjustedColumnWidthInDpList: MutableState<List<Int>>,
    private val scrollItemIndex: MutableState<Int>,
    private val scrollItemOffset: MutableState<Int>,
    private val rowTitleContent: @Composable BoxScope.(rowIndex: Int) -> Unit,
    private val cellContent: @Composable BoxScope.(columnIndex: Int, rowIndex: Int) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        rowIndex: Int,
    ) {
        // The load-more effect inside this box is keyed by rowIndex. It runs when a row first
        // enters composition, and again only if this slot is reused for another index.
        // loadMoreIfNeeded decides from rowIndex and uiSpec whether to call loadMore.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Reading the .value of these states here makes the item recompose when they change.
            // The scroll callback is remembered without keys because it only captures the two
            // state holders. The click lambda is keyed by the callback and rowIndex, so a slot
            // reused for another row gets a fresh lambda. A null onRowTitleClicked passes no
            // handler.
            StockScrollableTableRow(
                columnSize = uiSpec.columnSize,
                cornerWidthInDp = uiSpec.cornerWidthInDp,
                columnWidthInDpList = adjustedColumnWidthInDpList.value,
                backgroundColor = StockTheme.colors.backgroundLevel1,
                dataRowHeightInDp = uiSpec.dataRowHeightInDp,
                dataRowHeightMaxInDp = uiSpec.dataRowHeightMaxInDp,
                scrollItemState = scrollItemIndex.value to scrollItemOffset.value,
                onLazyListStateChanged = remember {
                    { index: Int, offset: Int ->
                        scrollItemIndex.value = index
                        scrollItemOffset.value = offset
                    }
                },
                rowTitleContent = { rowTitleContent(rowIndex) },
                cellContent = { columnIndex -> cellContent(columnIndex, rowIndex) },
                onRowTitleClicked = onRowTitleClicked?.let { c ->
                    remember(onRowTitleClicked, rowIndex) { { c.invoke(rowIndex) } }
                },
            )

            // Bottom divider without end indent, omitted on the last row when there is no footer
            if (rowIndex != uiSpec.rowSize - 1 || footerContent != null) {
                // Example: with rowSize 10 and no footer, rows 0 to 8 get a divider and row 9 does
                // not. With a footer, row 9 also gets one, which separates it from the footer.
                StockDivider(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    startIndentInDp = 20.dp,
                    endIndentInDp = 0.dp,
                )
            }

            // Observe the item position and load more if needed
            LaunchedEffect(rowIndex) { loadMoreIfNeeded(rowIndex, uiSpec, loadMore) }
        }
    }
}
