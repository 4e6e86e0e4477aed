/*
 * Draws a table whose first column stays fixed while the other columns scroll sideways, with every
 * row kept at the same horizontal position. StockScrollableTable holds that shared position as
 * state, and each StockScrollableTableRow reports its own scroll into it while being dragged and
 * jumps to it otherwise. A LazyColumn stacks a sticky header row, one row per data index and then
 * the reserve content. Column widths start from the spec and are scaled up on layout when the
 * table is wider than they need. The text helpers give corner, title and cell text a fixed size,
 * colour and alignment.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit

/**
 * Sizes in dp: padding on both sides of the corner column, end padding after each cell, extra end
 * padding after the last cell, and the width of the shadow over the cells' left edge.
 */
private const val CornerPaddingStart = 20
private const val CornerPaddingEnd = 20
private const val CellPaddingEnd = 8
private const val LastCellExtraPaddingEnd = 12
private const val ShadowWidth = 16

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StockScrollableTable(
    uiSpec: StockScrollableTableUiSpec,
    modifier: Modifier = Modifier,
    cornerContent: @Composable BoxScope.() -> Unit,
    columnTitleContent: @Composable BoxScope.(column: Int) -> Unit,
    rowTitleContent: @Composable BoxScope.(row: Int) -> Unit,
    cellContent: @Composable BoxScope.(row: Int, column: Int) -> Unit,
    reserve: @Composable () -> Unit = {},
    onCellClick: ((row: Int) -> Unit)? = null,
    onLoadMore: (() -> Unit)? = null,
    onLastVisibleIndexUpdate: ((row: Int) -> Unit)? = null,
) {
    val density = LocalDensity.current
    // The corner's full width including both paddings; for example, a 68 dp spec gives 68 + 20 +
    // 20 = 108 dp.
    val cornerWidth = CornerPaddingEnd + CornerPaddingStart + uiSpec.cornerWidthInDp
    // Horizontal space the cells need besides their widths; for example, 8 columns give 8 * 8 + 12
    // + 16 = 92 dp.
    val columnsPadding = uiSpec.columnWidthInDpList.size * CellPaddingEnd +
        LastCellExtraPaddingEnd + ShadowWidth
    // Keyed on the spec widths, so this resets to them whenever they change and holds them until
    // the layout callback below replaces them.
    var columnWidthList by remember(uiSpec.columnWidthInDpList) {
        mutableStateOf<List<Int>>(uiSpec.columnWidthInDpList)
    }

    // The horizontal position shared by every row: the row being scrolled writes it, and all rows
    // read it back as scrollTo.
    var firstVisibleIndex by remember { mutableStateOf(0) }
    var firstVisibleItemScrollOffset by remember { mutableStateOf(0) }
    val listState = rememberLazyListState()
    if (onLastVisibleIndexUpdate != null) {
        // Item 0 is the sticky header, so the last visible item n is row n - 1.
        LaunchedEffect(listState) {
            // snapshotFlow emits only when the pair changes; the index is null when nothing is
            // visible, and equals rowSize when the reserve item is the last one visible.
            snapshotFlow {
                val layoutInfo = listState.layoutInfo
                (layoutInfo.visibleItemsInfo.size == layoutInfo.totalItemsCount) to
                    layoutInfo.visibleItemsInfo.lastOrNull()?.index?.minus(1)
            }.collect(StockScrollableTableLastVisibleCollector(onLastVisibleIndexUpdate))
        }
    }
    LazyColumn(
        state = listState,
        modifier = modifier.onGloballyPositioned { layoutCoordinates ->
            val rowTotalWidthInPx = layoutCoordinates.size.width.toFloat()
            // Compared in pixels because the measured size is in pixels; for example, at 360 dp
            // wide with 8 columns, the corner and padding take 108 + 92 = 200 dp, leaving 160 dp.
            val cornerWidthInPx = with(density) { (cornerWidth + columnsPadding).dp.toPx() }
            val cellWidthInPx = with(density) { uiSpec.columnWidthInDpList.sum().dp.toPx() }

            // Stretch the columns when they don't fill the remaining width
            val spareWidthInPx = rowTotalWidthInPx - cornerWidthInPx
            // With 3 columns of 60 dp in a 400 dp table, the spare width is 400 - 108 - 52 = 240
            // and the cells need 180, so the scale is 4/3 and each width becomes 80; toInt
            // truncates fractions.
            if (cellWidthInPx < spareWidthInPx) {
                val scale: Float = spareWidthInPx / cellWidthInPx
                columnWidthList = uiSpec.columnWidthInDpList.map { (it * scale).toInt() }
            }
        }
    ) {
        // A pinned header with the page's opaque background, so body rows scrolling under it are
        // hidden and its titles read in either palette.
        stickyHeader {
            // The header gets the unpadded corner width because the row adds the corner paddings
            // itself, and its cells show the column titles.
            StockScrollableTableRow(
                columnSize = uiSpec.columnWidthInDpList.size,
                cornerWidth = uiSpec.cornerWidthInDp,
                columnWidthList = columnWidthList,
                rowColor = StockTheme.colors.backgroundLevel1,
                rowHeight = uiSpec.headerRowHeightInDp,
                scrollTo = firstVisibleIndex to firstVisibleItemScrollOffset,
                onRowScroll = { index, offset ->
                    firstVisibleIndex = index
                    firstVisibleItemScrollOffset = offset
                },
                cornerContent = cornerContent,
                cellContent = columnTitleContent
            )
        }

        // LazyColumn item index is row + 1 here, because the sticky header is item 0.
        items(uiSpec.rowSize) { row ->
            if (onLoadMore != null) {
                // Keyed on the row, so this runs each time that row enters composition, not on
                // every recomposition.
                LaunchedEffect(row) { StockScrollableTableLoadMore(row, uiSpec, onLoadMore) }
            }
            // A tap anywhere on a data row reports its index when the caller listens for it.
            Box(modifier = onCellClick?.let { Modifier.clickable { it(row) } } ?: Modifier) {
            // Transparent so the list's own background shows through the data rows.
            StockScrollableTableRow(
                columnSize = uiSpec.columnWidthInDpList.size,
                cornerWidth = uiSpec.cornerWidthInDp,
                columnWidthList = columnWidthList,
                rowColor = Color.Transparent,
                rowHeight = uiSpec.dataRowHeightInDp,
                scrollTo = firstVisibleIndex to firstVisibleItemScrollOffset,
                onRowScroll = { index, offset ->
                    firstVisibleIndex = index
                    firstVisibleItemScrollOffset = offset
                },
                cornerContent = { rowTitleContent(row) },
                cellContent = { column -> cellContent(row, column) }
            )
            }
        }
        // Content below the last row, such as notes, scrolls with the rows.
        item { reserve() }
    }
}

@Composable
fun BoxScope.StockScrollableTableCellText(text: String) {
    // Data values: primary colour, 18 dp, right-aligned, one line.
    StockAutosizingText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        color = StockTheme.colors.textPrimary,
        fontSize = 18,
        fontSizeUnit = TextSizeUnit.Dp,
        textAlign = TextAlign.End,
        maxLines = 1
    )
}

@Composable
fun BoxScope.StockScrollableTableColumnTitleText(text: String) {
    // Column titles: secondary colour, 14 dp, right-aligned like the values beneath them.
    StockAutosizingText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        color = StockTheme.colors.textSecondary,
        fontSize = 14,
        fontSizeUnit = TextSizeUnit.Dp,
        textAlign = TextAlign.End,
        maxLines = 1
    )
}

@Composable
fun BoxScope.StockScrollableTableCornerText(text: String) {
    // Corner text: secondary colour, 14 dp, left-aligned by default.
    StockAutosizingText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        color = StockTheme.colors.textSecondary,
        fontSize = 14,
        fontSizeUnit = TextSizeUnit.Dp,
        maxLines = 1
    )
}

@Composable
fun BoxScope.StockScrollableTableRowTitleText(text: String) {
    // Row titles: primary colour, 18 dp, left-aligned by default.
    StockAutosizingText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center),
        color = StockTheme.colors.textPrimary,
        fontSize = 18,
        fontSizeUnit = TextSizeUnit.Dp,
        maxLines = 1
    )
}

/**
 * One table row: a fixed-width corner box, then a LazyRow of cells with a shadow over its left
 * edge. It reports its own scroll position upward and follows the shared one it is given.
 */
@Composable
private fun StockScrollableTableRow(
    columnSize: Int,
    cornerWidth: Int,
    columnWidthList: List<Int>,
    rowColor: Color,
    rowHeight: Int,
    scrollTo: Pair<Int, Int>,
    onRowScroll: (Int, Int) -> Unit,
    cornerContent: @Composable BoxScope.() -> Unit,
    cellContent: @Composable BoxScope.(Int) -> Unit
) {
    Row(
        modifier = Modifier
            .height(rowHeight.dp)
            .background(rowColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The paddings sit inside the width, so the content gets exactly cornerWidth.
        Box(
            modifier = Modifier
                .width((cornerWidth + CornerPaddingStart + CornerPaddingEnd).dp)
                .fillMaxHeight()
                .padding(start = CornerPaddingStart.dp, end = CornerPaddingEnd.dp),
            contentAlignment = Alignment.TopStart,
            content = cornerContent
        )

        // Each row has its own horizontal state; derivedStateOf lets the effects below restart
        // only when the index or offset actually changes.
        val scrollState = rememberLazyListState()
        val firstVisibleIndex by remember { derivedStateOf { scrollState.firstVisibleItemIndex } }
        val firstVisibleItemScrollOffset by remember { derivedStateOf { scrollState.firstVisibleItemScrollOffset } }
        // weight(1F) gives the cells all the width the corner leaves over.
        Box(
            modifier = Modifier
                .weight(1F)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart,
        ) {
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                state = scrollState
            ) {
                items(columnSize) { column ->
                    val endPadding = if (column == columnSize - 1) {
                        CellPaddingEnd + LastCellExtraPaddingEnd
                    } else {
                        CellPaddingEnd
                    }
                    // The padding comes before the width, so each cell takes its width plus its
                    // end padding; columnWidthList comes from the same spec list, so it has one
                    // entry per column.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(end = endPadding.dp)
                            .width(columnWidthList[column].dp)
                    ) {
                        cellContent(column)
                    }
                }
            }
            // Drawn after the LazyRow in the same Box, so it lies over the cells' left edge and
            // fades from half-opaque black to clear.
            val startShadowColor = StockPalette.black
            Spacer(
                modifier = Modifier
                    .width(ShadowWidth.dp)
                    .fillMaxHeight()
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                startShadowColor.copy(alpha = 0.5F),
                                startShadowColor.copy(alpha = 0F)
                            )
                        )
                    )
            )
        }

        // Only a row that is itself scrolling reports; rows moved by scrollToItem below stay
        // quiet, so they don't echo positions back.
        LaunchedEffect(firstVisibleItemScrollOffset) {
            if (scrollState.isScrollInProgress) {
                onRowScroll(firstVisibleIndex, firstVisibleItemScrollOffset)
            }
        }
        // Pair compares by value, so this restarts only when the shared position changes, and it
        // leaves alone the row whose scroll is in progress.
        LaunchedEffect(scrollTo) {
            if (!scrollState.isScrollInProgress) {
                scrollState.scrollToItem(scrollTo.first, scrollTo.second)
            }
        }
    }
}

/**
 * 8 columns of 82 dp need 656 dp, more than the 160 dp left at 360 dp wide, so the columns are not
 * stretched and scroll sideways.
 */
@Preview(name = "ScrollableTable", showBackground = true, widthDp = 360)
@Composable
private fun ScrollableTablePreview() {
    StockTheme(true) {
        StockScrollableTable(
            uiSpec = StockScrollableTableUiSpec(
                columnSize = 8,
                rowSize = 10,
                cornerWidthInDp = 68,
                columnWidthInDpList = mutableListOf(82, 82, 82, 82, 82, 82, 82, 82),
                headerRowHeightInDp = 30,
                dataRowHeightInDp = 30,
            ),
            cornerContent = { StockScrollableTableCornerText("交易日期") },
            columnTitleContent = { column ->
                StockScrollableTableColumnTitleText("$column${if (column < 6) "↓" else "↑"}")
            },
            rowTitleContent = {
                StockScrollableTableRowTitleText("7/4")
            },
            cellContent = { rowIndex, columnIndex ->
                StockScrollableTableCellText("1${rowIndex}$columnIndex${columnIndex}${rowIndex}.6$rowIndex")
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * A column title that sorts the table when tapped. isDescending shows the current direction with
 * a chevron; null means the table is not sorted by this column.
 */
@Composable
fun BoxScope.StockScrollableTableSortableColumnTitleText(
    text: String,
    isDescending: Boolean?,
    onClick: () -> Unit,
) {
    // The whole title is tappable; End arrangement keeps the text and chevron against the right
    // edge, above the right-aligned values.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f, fill = false) lets long text shrink so the chevron keeps its room, without
        // stretching short text.
        StockAutosizingText(
            text = text,
            modifier = Modifier.weight(1f, fill = false),
            color = if (isDescending != null) StockTheme.colors.textPrimary else StockTheme.colors.textSecondary,
            fontSize = 14,
            fontSizeUnit = TextSizeUnit.Dp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
        // The chevron shows only for the sorted column: down when descending, up when ascending.
        if (isDescending != null) {
            StockIcon(
                icon = if (isDescending) StockIcons.ChevronDown else StockIcons.ChevronUp,
                modifier = Modifier.size(16.dp),
                tint = StockTheme.colors.iconPrimary,
            )
        }
    }
}
