/*
 * Draws a comparison table as a LazyColumn: an optional header item, a sticky row of column
 * titles, then section title items, each followed by that section's data rows. Every table row
 * puts a fixed corner cell beside its own horizontally scrolling LazyRow of columns. The rows
 * share one horizontal position held in scrollItemIndex and scrollItemOffset. A row that is
 * scrolling writes its first visible item and offset into that state through onRowScroll, and
 * every other row scrolls to the new pair it receives as scrollTo. Flat list indices map back to a
 * section and row through running totals of section sizes.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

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
import androidx.compose.foundation.lazy.LazyItemScope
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
 * The sizes below are dp values; each use turns them into Dp with .dp.
 */
private const val HeaderRowHeight = 60
private const val DataRowHeight = 40
private const val DataRowHeightLarge = 64
private const val CornerPaddingStart = 20
private const val CornerPaddingEnd = 8
private const val CornerWidth = 112
private const val ColumnWidth = 108
private const val ShadowWidth = 16
private const val CellPaddingEnd = 0
private const val LastCellExtraPaddingEnd = 0

/**
 * One table row: a padded corner box of fixed width, then a LazyRow of columnSize cells, each
 * columnWidthInDp wide, with an optional shadow over the LazyRow's start edge. The row reports its
 * own scrolling outward and applies positions passed in, so several rows can mirror one another.
 */
@Composable
internal fun StockScrollableTableRow(
    columnSize: Int,
    cornerWidth: Int,
    columnWidthInDp: Int,
    backgroundColor: Color,
    rowHeight: Int,
    showShadow: Boolean,
    showColumnTopIndicatorInShadow: Boolean = false,
    scrollTo: Pair<Int, Int>,
    onRowScroll: (Int, Int) -> Unit,
    cornerContent: @Composable BoxScope.() -> Unit,
    cellContent: @Composable BoxScope.(Int) -> Unit,
) {
    Row(
        modifier = Modifier
            .height(rowHeight.dp)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The width includes both paddings, so the corner content still gets cornerWidth. For
        // example, 112 gives a 140dp box that leaves 112dp inside.
        Box(
            modifier = Modifier
                .width((cornerWidth + CornerPaddingStart + CornerPaddingEnd).dp)
                .fillMaxHeight()
                .padding(start = CornerPaddingStart.dp, end = CornerPaddingEnd.dp),
            contentAlignment = Alignment.TopStart,
            content = cornerContent,
        )
        val scrollState = rememberLazyListState()
        // derivedStateOf makes readers see a new value only when the index or offset actually
        // changes.
        val firstVisibleIndex by remember {
            derivedStateOf { scrollState.firstVisibleItemIndex }
        }
        val firstVisibleItemScrollOffset by remember {
            derivedStateOf { scrollState.firstVisibleItemScrollOffset }
        }
        // weight(1f) gives the scrolling area the width left after the corner box. Being a Box, it
        // lets the shadow Spacer sit on top of the LazyRow's start edge.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                state = scrollState,
            ) {
                items(columnSize) { columnIndex ->
                    if (columnIndex == 0) {
                        // A 2dp-high strip is emitted inside column 0's item, so it moves with
                        // that column. It takes a color only when showColumnTopIndicatorInShadow
                        // is set, which the sticky title row does.
                        Spacer(
                            modifier = Modifier
                                .height(2.dp)
                                .width(16.dp)
                                .background(
                                    if (showColumnTopIndicatorInShadow) {
                                        StockTheme.colors.chartCategory1
                                    } else {
                                        Color.Transparent
                                    },
                                ),
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(columnWidthInDp.dp),
                        contentAlignment = Alignment.TopStart,
                        content = {
                            cellContent(columnIndex)
                        },
                    )
                    // The last column gets LastCellExtraPaddingEnd added to the usual trailing
                    // space.
                    if (columnIndex == columnSize - 1) {
                        Spacer(Modifier.width((CellPaddingEnd + LastCellExtraPaddingEnd).dp))
                    } else {
                        Spacer(Modifier.width(CellPaddingEnd.dp))
                    }
                }
            }
            // The gradient runs from half-opaque black to transparent over ShadowWidth, marking
            // where cells pass under the corner.
            if (showShadow) {
                Spacer(
                    modifier = Modifier
                        .width(ShadowWidth.dp)
                        .fillMaxHeight()
                        .background(
                            Brush.horizontalGradient(
                                colors = listOf(
                                    StockPalette.black.copy(alpha = 0.5f),
                                    StockPalette.black.copy(alpha = 0.0f),
                                ),
                            ),
                        ),
                )
            }
        }
        // This is keyed on the offset only, so it reruns when the first item's pixel offset
        // changes. Only a row that is currently scrolling publishes its position.
        LaunchedEffect(firstVisibleItemScrollOffset) {
            if (scrollState.isScrollInProgress) {
                onRowScroll(firstVisibleIndex, firstVisibleItemScrollOffset)
            }
        }
        // This restarts whenever a new pair arrives. For example, if the title row is dragged to
        // (2, 30), every other row gets Pair(2, 30) and jumps to item 2 with a 30px offset. A row
        // that is itself scrolling skips the jump, so the row being moved is not pushed back.
        LaunchedEffect(scrollTo) {
            if (!scrollState.isScrollInProgress) {
                scrollState.scrollToItem(scrollTo.first, scrollTo.second)
            }
        }
    }
}

/**
 * Builds the whole table from uiSpec: columnSize columns, sectionRowCounts rows per section, and
 * largeRowIndices for the (section, row) pairs that need the taller height. The slot lambdas
 * supply the header, corner, column titles, section titles, row titles and cells.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SymbolPkTable(
    uiSpec: SymbolPkTableUiSpec,
    modifier: Modifier = Modifier,
    headerContent: @Composable LazyItemScope.() -> Unit,
    cornerContent: @Composable BoxScope.() -> Unit,
    columnTitleContent: @Composable BoxScope.(Int) -> Unit,
    sectionContent: @Composable LazyItemScope.(Int) -> Unit,
    rowTitleContent: @Composable BoxScope.(Int, Int) -> Unit, // (section index, row index)
    cellContent: @Composable BoxScope.(Int, Int, Int) -> Unit, // (section index, row index, column index)
) {
    val density = LocalDensity.current
    // This starts at ColumnWidth and is only ever raised by the layout callback below.
    var adjustedColumnWidth by remember { mutableStateOf(ColumnWidth) }
    // These hold the horizontal position that every row follows; any row's onRowScroll writes
    // them.
    var scrollItemIndex by remember { mutableStateOf(0) }
    var scrollItemOffset by remember { mutableStateOf(0) }

    // Each section adds one title item plus its rows. For example, counts [2, 3] give 2 + 5 = 7
    // items.
    val totalItemCount = uiSpec.sectionRowCounts.size + uiSpec.sectionRowCounts.sum()
    // These are running boundaries that start at 0. Entry k+1 is the flat index just past section
    // k. For [2, 3] the list is [0, 3, 7].
    val sectionAccSizeList = uiSpec.sectionRowCounts
        .fold(mutableListOf(0)) { acc, rowCount ->
            acc.apply { add((acc.lastOrNull() ?: 0) + rowCount + 1) }
        }

    LazyColumn(
        // Widen the columns when all of them fit beside the corner and the shadow
        modifier = modifier.onGloballyPositioned { layoutCoordinates ->
            val availableWidth = layoutCoordinates.size.width
            val headContentWidth =
                density.run { (CornerWidth + CornerPaddingStart + CornerPaddingEnd + ShadowWidth).dp.toPx() }
            val contentWidth =
                density.run { (ColumnWidth * uiSpec.columnSize).dp.toPx() }
            if (contentWidth < availableWidth - headContentWidth) {
                adjustedColumnWidth =
                    ((availableWidth - headContentWidth) / contentWidth * ColumnWidth).toInt()
            }
        },
    ) {
        // The header content scrolls away as a normal item.
        item {
            headerContent()
        }
        // The column title row stays pinned at the top. Its shadow shows only while the columns
        // keep their default width, that is, while they have not been widened to fit.
        stickyHeader {
            StockScrollableTableRow(
                columnSize = uiSpec.columnSize,
                cornerWidth = CornerWidth,
                columnWidthInDp = adjustedColumnWidth,
                backgroundColor = StockTheme.colors.backgroundLevel3,
                rowHeight = HeaderRowHeight,
                showShadow = adjustedColumnWidth == ColumnWidth,
                showColumnTopIndicatorInShadow = true,
                scrollTo = Pair(scrollItemIndex, scrollItemOffset),
                onRowScroll = { index, offset ->
                    scrollItemIndex = index
                    scrollItemOffset = offset
                },
                cornerContent = cornerContent,
                cellContent = columnTitleContent,
            )
        }
        // With boundaries [0, 3, 7], index 4 first falls below 7 at position 2, giving section 1
        // and row 4 - 3 - 1 = 0. Index 3 gives section 1 and row -1.
        items(totalItemCount) { index ->
            val sectionIndex = sectionAccSizeList.indexOfFirst { index < it } - 1
            val rowIndex = index - (sectionAccSizeList.getOrNull(sectionIndex) ?: 0) - 1
            // Rows listed in largeRowIndices as (section, row) pairs use the taller height.
            val rowHeight = if (uiSpec.largeRowIndices.contains(sectionIndex to rowIndex)) {
                DataRowHeightLarge
            } else {
                DataRowHeight
            }
            // A row index of -1 marks the section's title item, which sectionContent draws instead
            // of a table row.
            if (rowIndex < 0) {
                sectionContent(sectionIndex)
            } else {
                // The outer Box lets the divider be laid over the bottom edge of the row.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    StockScrollableTableRow(
                        columnSize = uiSpec.columnSize,
                        cornerWidth = CornerWidth,
                        columnWidthInDp = adjustedColumnWidth,
                        backgroundColor = StockTheme.colors.backgroundLevel1,
                        rowHeight = rowHeight,
                        showShadow = adjustedColumnWidth == ColumnWidth,
                        scrollTo = Pair(scrollItemIndex, scrollItemOffset),
                        onRowScroll = { index, offset ->
                            scrollItemIndex = index
                            scrollItemOffset = offset
                        },
                        cornerContent = {
                            rowTitleContent(sectionIndex, rowIndex)
                        },
                        cellContent = { columnIndex ->
                            cellContent(sectionIndex, rowIndex, columnIndex)
                        },
                    )
                    // Every row except the last one in its section gets a divider at its bottom.
                    if (rowIndex != uiSpec.sectionRowCounts[sectionIndex] - 1) {
                        StockDivider(
                            Modifier.align(Alignment.BottomCenter),
                            20.dp,
                            0.dp,
                        )
                    }
                }
            }
        }
        // This leaves 36dp of empty space after the final row.
        item {
            Spacer(modifier = Modifier.height(36.dp))
        }
    }
}
