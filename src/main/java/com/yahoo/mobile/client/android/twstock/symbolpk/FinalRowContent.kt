/*
 * Draws a default table row: a horizontally scrollable row with a fixed 112-wide title cell and
 * uiSpec.columnSize cells, plus a divider unless it is the section's last row. Column width,
 * scroll index and scroll offset live in MutableIntState objects passed in from outside, so every
 * row built with the same states reads one width and one scroll position. The section and row
 * indexes given at construction are handed back to rowTitleContent and cellContent.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

/**
 * FinalRowContent - 預設行內容，當使用者自定義行沒有內容時使用，
 * 與其他行共用欄寬與捲動狀態。
 */
internal class FinalRowContent(
    private val uiSpec: SymbolPkTableUiSpec,
    private val rowHeight: Int,
    private val rowIndex: Int,
    private val sectionIndex: Int,
    private val adjustedColumnWidth: MutableIntState,
    private val scrollItemIndex: MutableIntState,
    private val scrollItemOffset: MutableIntState,
    private val rowTitleContent: @Composable BoxScope.(section: Int, row: Int) -> Unit,
    private val cellContent: @Composable BoxScope.(section: Int, row: Int, column: Int) -> Unit
) {

    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The start edge is rounded only when the shared column width is exactly 108, and the
            // end edge is never rounded here.
            val isHubMarket = adjustedColumnWidth.intValue == 108
            // Scroll position is read from and written back to the shared states, so scrolling
            // this row moves every row that shares them; the remembered callback keeps one
            // instance across recompositions.
            StockScrollableTableRow(
                columnSize = uiSpec.columnSize,
                rowTitleWidth = 112,
                appliedColumnWidth = adjustedColumnWidth.intValue,
                backgroundColor = StockTheme.colors.backgroundLevel1,
                height = rowHeight,
                isHubMarketNeedRoundStartEdge = isHubMarket,
                isHubMarketNeedRoundEndEdge = false,
                scrollState = scrollItemIndex.intValue to scrollItemOffset.intValue,
                onScroll = remember {{ newIndex, newOffset ->
                        scrollItemIndex.intValue = newIndex
                        scrollItemOffset.intValue = newOffset
                    }},
                rowTitle = { rowTitleContent(sectionIndex, rowIndex) },
                rowContent = { column -> cellContent(sectionIndex, rowIndex, column) }
            )
            // With sectionRowCounts[sectionIndex] equal to 3, rows 0 and 1 get a divider and row 2
            // does not, so a section's last row ends without one.
            if (rowIndex != uiSpec.sectionRowCounts[sectionIndex] - 1) {
                StockDivider(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    leftMargin = 20.dp,
                    rightMargin = 0.dp,
                )
            }
        }
    }
}
