/*
 * Renders a comparison table as a LazyColumn: a sticky column-title row, then, for each section in
 * SectionRowCounts, one header item followed by its data rows. Each row pairs a fixed-width corner
 * title with its own horizontally scrolling LazyRow of cells. A row that the user scrolls writes
 * its position into the shared scrollItemIndex/scrollItemOffset state, and the other rows scroll
 * to that position, so all strips move together. The caller supplies content through slot lambdas
 * keyed by section, row and column index. When the measured table is wide enough, columns widen to
 * fill it and the edge shadow is dropped.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

/**
 * Number of data rows in each section, in order. Headers are not counted here but add one lazy
 * item each, so 4 sections and 16 rows give 20 items.
 */
val SectionRowCounts = listOf(4, 5, 4, 3)
/**
 * Pairs of (sectionIndex, rowIndex) that use DataRowHeightLarge instead of DataRowHeight. Both
 * indices are zero-based, and rowIndex counts data rows only.
 */
val LargeRowIndices = listOf(
    Pair(1, 1),
    Pair(1, 3),
    Pair(2, 1),
    Pair(2, 2),
    Pair(3, 1)
)

private const val HeaderRowHeight = 40
private const val SectionRowHeight = 40
private const val DataRowHeight = 40
private const val DataRowHeightLarge = 64

/**
 * Number of scrollable cell columns per row; it also feeds the padding total used when widening
 * columns.
 */
private const val ColumnSize = 2
private const val ColumnWidth = 84
/**
 * Corner title width in dp before its start and end padding are added, so the whole corner box is
 * 150 dp wide.
 */
private const val CornerWidth = 122
private const val CornerPaddingStart = 20
private const val CornerPaddingEnd = 8
/**
 * Width of both the transparent spacer before the first cell and the gradient drawn on top of it.
 */
private const val ShadowWidth = 16
private const val CellPaddingEnd = 8
private const val LastCellExtraPaddingEnd = 12

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SubscriptionCompareTable(
    modifier: Modifier = Modifier,
    cornerContent: @Composable (BoxScope.() -> Unit),
    columnTitleContent: @Composable (BoxScope.(columnIndex: Int) -> Unit),
    sectionContent: @Composable (BoxScope.(sectionIndex: Int) -> Unit),
    rowTitleContent: @Composable (BoxScope.(sectionIndex: Int, rowIndex: Int) -> Unit),
    cellContent: @Composable (BoxScope.(sectionIndex: Int, rowIndex: Int, columnIndex: Int) -> Unit),
) {
    val density = LocalDensity.current
    // Starts at ColumnWidth and is only ever set to a value no smaller than it. Rows compare it
    // with ColumnWidth to decide whether to draw the shadow.
    var adjustedColumnWidth by remember { mutableStateOf(ColumnWidth) }
    // Shared horizontal position of all rows: the first visible LazyRow item and its pixel offset.
    // A scrolling row writes it, and every row reads it as its scroll target.
    var scrollItemIndex by remember { mutableStateOf(0) }
    var scrollItemOffset by remember { mutableStateOf(0) }

    // 實際 lazy column size
    // = row count + section count
    val lazyColumnItemCount = SectionRowCounts.size + SectionRowCounts.sum()
    // section 對應到 item index 範圍
    val sectionAccSizeList = mutableListOf<Int>().also {
        // Builds the start index of each section's header item. With [4, 5, 4, 3] the list is [0,
        // 5, 11, 16, 20], and the last entry is the total item count.
        var acc = 0
        it.add(acc)
        for (section in SectionRowCounts) {
            acc += 1 + section
            it.add(acc)
        }
    }
    // fixed widths beside the scrollable columns: corner cell, and shadow plus cell paddings
    val cornerTotalWidth = CornerWidth + CornerPaddingStart + CornerPaddingEnd
    // 16 + 8 * 2 + 12 = 44 dp, matching the spacers the row places around its cells.
    val columnPaddingTotalWidth = ShadowWidth + CellPaddingEnd * ColumnSize + LastCellExtraPaddingEnd
    LazyColumn(
        modifier = modifier
            .onGloballyPositioned { layoutCoordinates ->
                val realCompareTableWidth = layoutCoordinates.size.width
                // 150 + 44 = 194 dp converted to pixels, the part of the width that never scales.
                val fakeCompareTableWidth = with(density) { (cornerTotalWidth + columnPaddingTotalWidth).dp.toPx() }
                // 168 dp equals ColumnSize * ColumnWidth with the current constants, the natural
                // width of the scrollable cells.
                val realCompareTableContentWidth = with(density) { 168.dp.toPx() }

                // Widens only when the spare width exceeds the natural cell width; otherwise
                // columns stay at ColumnWidth and the strip scrolls. The table width is an Int in
                // pixels and the other two are Float pixels, so the ratio below is a Float.
                if (realCompareTableContentWidth < (realCompareTableWidth - fakeCompareTableWidth)) {
                    // Scales ColumnWidth by spare width over natural width. For a 400 dp table,
                    // (400 - 194) / 168 ≈ 1.226, and 84 * 1.226 gives about 103 dp per column.
                    val raioRealToFake = ColumnWidth * ((realCompareTableWidth - fakeCompareTableWidth) / realCompareTableContentWidth)

                    adjustedColumnWidth = raioRealToFake.toInt()

                }
            },
    ) {
        // Column titles stay pinned while sections scroll vertically, and the header row shares
        // the same horizontal position as the data rows.
        stickyHeader {
            // The shadow appears only while columns keep their default width, the case where the
            // cells can overflow and scroll.
            StockScrollableTableRow(
                columnSize = ColumnSize,
                cornerWidth = CornerWidth,
                columnWidthInDp = adjustedColumnWidth,
                backgroundColor = StockTheme.colors.backgroundLevel3,
                rowHeight = HeaderRowHeight,
                showShadow = adjustedColumnWidth == ColumnWidth,
                scrollTo = Pair(
                    scrollItemIndex,
                    scrollItemOffset
                ),
                onRowScroll = { index, offset ->
                    scrollItemIndex = index
                    scrollItemOffset = offset
                },
                cornerContent = {
                    cornerContent()
                },
                cellContent = { columnIndex ->
                    columnTitleContent(columnIndex)
                },
            )
        }

        // Maps each flat item index to a section and row. The section is the last one whose start
        // index is not above itemIndex, and rowIndex -1 marks that section's header item.
        items(lazyColumnItemCount) { itemIndex ->

            val sectionIndex = sectionAccSizeList.indexOfFirst { itemIndex < it } - 1
            // For itemIndex 7, the first start index above it is 11, at list index 2. So
            // sectionIndex is 1 and rowIndex is 7 - 5 - 1 = 1, a large row. itemIndex 5 gives
            // rowIndex -1, the header of section 1.
            val rowIndex = itemIndex - (sectionAccSizeList.getOrNull(
                sectionIndex
            ) ?: 0) - 1
            val isLargeRow = LargeRowIndices.contains(Pair(sectionIndex, rowIndex))

            // Header items span the full width with no scrollable strip, so they take no part in
            // horizontal syncing.
            if (rowIndex < 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(SectionRowHeight.dp)
                        .background(StockTheme.colors.backgroundLevel2)
                        .padding(horizontal = CornerPaddingStart.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    sectionContent(sectionIndex)
                }
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // row
                    StockScrollableTableRow(
                        columnSize = ColumnSize,
                        cornerWidth = CornerWidth,
                        columnWidthInDp = adjustedColumnWidth,
                        backgroundColor = StockTheme.colors.backgroundLevel1,
                        rowHeight = if (isLargeRow) DataRowHeightLarge else DataRowHeight,
                        showShadow = adjustedColumnWidth == ColumnWidth,
                        scrollTo = Pair(
                            scrollItemIndex,
                            scrollItemOffset
                        ),
                        onRowScroll = { index, offset ->
                            scrollItemIndex = index
                            scrollItemOffset = offset
                        },
                        cornerContent = {
                            rowTitleContent(sectionIndex, rowIndex)
                        },
                        cellContent = { columnIndex ->
                            cellContent(sectionIndex, rowIndex, columnIndex)
                        }
                    )

                    // Draws a divider under every data row except the last of its section.
                    if (rowIndex != SectionRowCounts[sectionIndex] - 1) {
                        // divider
                        StockDivider(
                            modifier = Modifier.align(Alignment.BottomCenter),
                            startIndent = CornerPaddingStart.dp,
                            endIndent = 0.dp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out one table row: a fixed corner box, then a LazyRow of columnSize cells with its own
 * scroll state, and an optional shadow over the strip's left edge. It stays in step with the table
 * by reporting its scrolls through onRowScroll and applying scrollTo whenever that changes.
 */
@Composable
private fun StockScrollableTableRow(
    columnSize: Int,
    cornerWidth: Int,
    columnWidthInDp: Int,
    backgroundColor: Color,
    rowHeight: Int,
    showShadow: Boolean,
    scrollTo: Pair<Int, Int>,
    onRowScroll: ((firstVisibleItemIndex: Int, firstVisibleItemScrollOffset: Int) -> Unit),
    cornerContent: @Composable (BoxScope.() -> Unit),
    cellContent: @Composable (BoxScope.(columnIndex: Int) -> Unit),
) {
    Row(
        modifier = Modifier
            .height(rowHeight.dp)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // first column
        Box(
            modifier = Modifier
                .width((cornerWidth + CornerPaddingStart + CornerPaddingEnd).dp)
                .fillMaxHeight()
                .padding(
                    start = CornerPaddingStart.dp,
                    end = CornerPaddingEnd.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            cornerContent()
        }

        // Each row keeps its own list state; rows line up only through the two effects at the end.
        val scrollState = rememberLazyListState()
        val firstVisibleIndex by remember {
            derivedStateOf {
                scrollState.firstVisibleItemIndex
            }
        }
        val firstVisibleItemScrollOffset by remember {
            derivedStateOf {
                scrollState.firstVisibleItemScrollOffset
            }
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            LazyRow(
                modifier = Modifier
                    .fillMaxSize(),
                state = scrollState
            ) {
                // Item 0 is preceded by ShadowWidth of empty space, so at rest the gradient covers
                // only that gap. The last item is followed by 20 dp and the others by 8 dp,
                // matching the 44 dp used when widening columns.
                items(columnSize) {
                    // first inner padding
                    if (it == 0) {
                        Spacer(
                            Modifier
                                .height(2.dp)
                                .width(ShadowWidth.dp)
                                .background(Color.Transparent)
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(columnWidthInDp.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        cellContent(it)
                    }
                    // inner padding
                    if (it == (columnSize - 1)) {
                        Spacer(Modifier.width((CellPaddingEnd + LastCellExtraPaddingEnd).dp))
                    } else {
                        Spacer(Modifier.width(CellPaddingEnd.dp))
                    }
                }
            }
            // The gradient is drawn after the LazyRow in the same Box, so it lies over the cells'
            // left edge. It fades from half-opaque black to clear.
            if (showShadow) {
                Spacer(
                    modifier = Modifier
                        .width(ShadowWidth.dp)
                        .fillMaxHeight()
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    StockPalette.black.copy(alpha = 0.5f),
                                    StockPalette.black.copy(alpha = 0f)
                                )
                            )
                        )
                )
            }
        }

        // Reports a new offset only while this row's own scroll is in progress, which is what a
        // drag on this row produces.
        LaunchedEffect(firstVisibleItemScrollOffset) {
            if (scrollState.isScrollInProgress) {
                onRowScroll(firstVisibleIndex, firstVisibleItemScrollOffset)
            }
        }

        // Pair compares by value, so this reruns whenever the shared index or offset changes. A
        // row that is still scrolling skips the jump rather than override its own motion.
        LaunchedEffect(scrollTo) {
            if (!scrollState.isScrollInProgress) {
                scrollState.scrollToItem(scrollTo.first, scrollTo.second)
            }
        }
    }
}
