/*
 * Lays out an options chain in Compose: a fixed header row above a vertically lazy list of rows.
 * Each row has a call side that scrolls horizontally from right to left, a fixed strike column in
 * the middle, and a put side that scrolls from left to right. The header and every list item get
 * the same horizontal item index and pixel offset state, and the header writes that state back
 * when its lists come to rest. This lets the rows scroll sideways together. Column widths come
 * from the header spec and are scaled up once the list is measured wider than they need. A
 * current-price marker is overlaid on the list at a pixel position worked out again from the
 * vertical scroll state after each scroll, following a single initial scroll to that row.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAutosizingText
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

private const val HeaderRowHeight = 40
private const val DataRowHeight = 40
private const val ShadowWidth = 16
private const val CenterColumnWidth = 88
private const val CenterColumnPaddingStart = 20
private const val CenterColumnPaddingEnd = 20
private const val CurrentPriceLabelHeight = 20
private const val CellPaddingEnd = 8 // 每欄位右邊預留空間
private const val LastCellExtraPaddingEnd = 12 // 最後一欄位額外預留空間

/**
 * Each columnHeaderSpec pair gives a title and a width in dp, used for both the call and put
 * sides. currentPriceLabelIndex is the row the price marker belongs to; a negative value disables
 * both the initial scroll and the marker. The cell lambdas receive indices and draw into a box
 * sized by the row.
 */
@Composable
fun OptionTable(
    columnHeaderSpec: List<Pair<String, Int>>,
    rowCount: Int,
    currentPriceLabelIndex: Int,
    currentPrice: String,
    verticalScrollState: LazyListState = rememberLazyListState(),
    strikePriceContent: @Composable (BoxScope.(Int) -> Unit),
    callDataCellContent: @Composable (BoxScope.(Int,Int) -> Unit),
    putDataCellContent: @Composable (BoxScope.(Int,Int) -> Unit),
    onCallSymbolClick: (Int) -> Unit,
    onPutSymbolClick: (Int) -> Unit,
) {
    val columnTitles = columnHeaderSpec.map { it.first }
    val originalColumnWidths = columnHeaderSpec.map { it.second }
    val density = LocalDensity.current
    // Minimum dp budget for the scrollable columns: 8 per column plus 28, so 5 columns need 68 dp.
    val columnsWidthDp = columnTitles.size * 8 + 28
    // Despite its name, this holds the current column widths in dp that are handed to every row;
    // it starts as the spec widths and is only ever replaced by scaled-up copies.
    val horizontalScrollState = remember { mutableStateOf(originalColumnWidths) }
    // Measured list height in pixels; it stays 0 until the first layout pass.
    val tableHeight = remember { mutableIntStateOf(0) }
    // Shared horizontal item index and offset. Rows write them through onRowScroll and read them
    // back as their scroll target.
    val horizontalScrollItemPosition = remember { mutableIntStateOf(0) }
    val horizontalScrollItemOffset = remember { mutableIntStateOf(0) }
    // Top of the price marker in pixels within the list box; null hides the marker.
    val currentPriceLabelTop = remember { mutableStateOf<Int?>(null) }
    // Ensures the jump to the current-price row happens only once per composition, even if the
    // index changes later.
    val shouldScrollToCurrentPrice = remember { mutableStateOf(true) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Re-read on each recomposition, so a new pair re-keys every row's scroll effect and pulls
        // them to the same position.
        val horizontalScrollData = horizontalScrollItemPosition.intValue to horizontalScrollItemOffset.intValue

        // 固定 Header 行
        OptionTableRow(
            columnWidths = horizontalScrollState.value,
            backgroundColor = StockTheme.colors.backgroundLevel3,
            rowHeight = HeaderRowHeight,
            scrollTo = horizontalScrollData,
            onRowScroll = { position, offset ->
                horizontalScrollItemPosition.intValue = position
                horizontalScrollItemOffset.intValue = offset
            },
            centerContent = { },
            leftContent = {
                StockAutosizingText(
                    text = columnTitles[it],
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 14,
                    fontSizeUnit = TextSizeUnit.Dp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            },
            rightContent = {
                StockAutosizingText(
                    text = columnTitles[it],
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 14,
                    fontSizeUnit = TextSizeUnit.Dp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            },
            onLeftClick = { },
            onRightClick = { }
        )

        // Clipping keeps the offset price marker from drawing outside the list area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clipToBounds(),
            contentAlignment = Alignment.TopStart
        ) {
            // 可垂直滾動的中間部分
            LazyColumn(
                modifier = Modifier.fillMaxSize()
                    .onGloballyPositioned { layoutCoordinates ->
                        tableHeight.intValue = layoutCoordinates.size.height
                        // The width of the list in pixels, set against the sum of the spec widths
                        // below.
                        val originalWidth = layoutCoordinates.size.width
                        // The center strike column is added because it never scrolls.
                        val minRequiredWidthInDP = columnsWidthDp + CenterColumnWidth

                        val minRequiredWidthPx = with(density) {
                            minRequiredWidthInDP.dp.toPx()
                        }

                        val originalWidthPx = with(density) {
                            val totalChartWidth = originalColumnWidths.sum()
                            totalChartWidth.dp.toPx()
                        }

                        // Width left for the columns once the minimum budget is taken out. Widths
                        // grow only when their total is smaller than this. At density 1, with a
                        // 400 px list, 5 columns and spec widths summing to 200, the available
                        // width is 400 − 156 = 244, the factor is 1.22 and a 40 dp column becomes
                        // 48 after truncation.
                        val availableWidthPx = originalWidth - minRequiredWidthPx
                        if (originalWidthPx < availableWidthPx) {
                            val factor = availableWidthPx / originalWidthPx
                            // The scale is always applied to the original spec widths, so repeated
                            // layout passes yield the same widths and do not compound.
                            horizontalScrollState.value = originalColumnWidths.map {
                                (it * factor).toInt()
                            }
                        }
                    },
                state = verticalScrollState
            ) {
                // Each item receives the shared width state and scroll-position states, together
                // with the callbacks; the returned content is invoked with the item scope and the
                // row index.
                items(rowCount) { index ->
                    OptionTableItemContent(
                        onCallSymbolClick,
                        onPutSymbolClick,
                        rowCount,
                        horizontalScrollState,
                        horizontalScrollItemPosition,
                        horizontalScrollItemOffset,
                        strikePriceContent,
                        callDataCellContent,
                        putDataCellContent
                    )(this, index)
                }
            }

            // Drawn over the list, not inside it, so it moves by offset rather than scrolling as
            // an item.
            currentPriceLabelTop.value?.let {
                CurrentPriceLabel(currentPrice, Modifier.offset { IntOffset(0, it) })
            }
        }
    }

    // 在控件渲染完成後設置滾動位置
    val (labelHeightPx, dataRowHeightPx) = with(density) {
        // Pixel sizes used by both effects below; roundToPx keeps them whole for integer scroll
        // arithmetic.
        CurrentPriceLabelHeight.dp.roundToPx() to DataRowHeight.dp.roundToPx()
    }

    // 初始化滾動位置
    LaunchedEffect(currentPriceLabelIndex) {
        // The target offset is minus half the measured list height plus one row, e.g. −(800/2 −
        // 40) = −360 px. If the list has not yet been measured, tableHeight is 0 and the offset
        // becomes +40.
        if (currentPriceLabelIndex >= 0 && shouldScrollToCurrentPrice.value) {
            verticalScrollState.scrollToItem(
                currentPriceLabelIndex,
                -(tableHeight.intValue / 2 - dataRowHeightPx)
            )
            // Cleared only after a scroll has actually run, so a negative index leaves the flag
            // set for a later valid index.
            shouldScrollToCurrentPrice.value = false
        }
    }

    // 計算 PriceLabel 位置
    LaunchedEffect(verticalScrollState, currentPriceLabelIndex) {
        // Re-evaluated whenever the first item's pixel offset changes; the effect restarts when
        // the list state or the price row changes.
        snapshotFlow { verticalScrollState.firstVisibleItemScrollOffset }
            .collect { _ ->
                val firstVisibleIndex = verticalScrollState.firstVisibleItemIndex
                // Only the number of visible items is used, to find the half-way point of the
                // viewport.
                val visibleRange = verticalScrollState.layoutInfo.visibleItemsInfo.map { it.index }

                // 當顯示到上半部分才顯示 PriceLabel
                if (firstVisibleIndex <= currentPriceLabelIndex
                    && firstVisibleIndex + visibleRange.count() / 2 >= currentPriceLabelIndex) {
                    // Example with a 60px label and 120px rows: the current-price row 3 rows after
                    // the first visible index, scrolled by 40px, gives 60 + 360 - 40 = 380px from
                    // the top of the list area.
                    val labelOffset = labelHeightPx +
                        (currentPriceLabelIndex - firstVisibleIndex) * dataRowHeightPx -
                        verticalScrollState.firstVisibleItemScrollOffset
                    // Never placed higher than one label height from the top of the list box.
                    currentPriceLabelTop.value = labelOffset.coerceAtLeast(labelHeightPx)
                } else {
                    // Hidden once the price row scrolls above the first visible item or below the
                    // upper half of the visible items; e.g. with first index 10 and 12 items
                    // visible, only rows 10 to 16 show it.
                    currentPriceLabelTop.value = null
                }
            }
    }
}

/**
 * Draws one table row. The two horizontal lists share the same widths and column count and mirror
 * each other's scroll position; each one reports its position upward through onRowScroll and
 * follows the scrollTo position it is given.
 */
@Composable
internal fun OptionTableRow(
    columnWidths: List<Int>,
    backgroundColor: Color,
    rowHeight: Int,
    scrollTo: Pair<Int, Int>,
    onRowScroll: (Int, Int) -> Unit,
    centerContent: @Composable BoxScope.() -> Unit,
    leftContent: @Composable BoxScope.(Int) -> Unit,
    rightContent: @Composable BoxScope.(Int) -> Unit,
    onLeftClick: () -> Unit,
    onRightClick: () -> Unit
) {
    // Both sides show the same number of columns, one for each width.
    val columnCount = columnWidths.count()

    Row(
        modifier = Modifier
            .height(rowHeight.dp)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each row owns its own pair of list states; the only link between rows is the
        // scrollTo/onRowScroll round trip.
        val leftScrollState = rememberLazyListState()
        val rightScrollState = rememberLazyListState()

        // 左邊的可滾動欄位，使用 weight(1f) 讓它填充剩餘空間
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            val leftInteractionSource = remember { MutableInteractionSource() }
            // reverseLayout puts column 0 at the right edge, next to the strike column, so call
            // columns read outward toward the left.
            LazyRow(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = leftInteractionSource,
                        indication = null,
                        onClick = onLeftClick
                    ),
                state = leftScrollState,
                reverseLayout = true
            ) {
                items(columnCount) {
                    // Cells take the full width list and the column count along with the index.
                    CallCellItem(columnWidths, columnCount, leftContent).content(this, it)
                }
            }

            // 左側陰影
            Spacer(
                modifier = Modifier
                    .width(ShadowWidth.dp)
                    .fillMaxHeight()
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(StockPalette.black.copy(alpha = 0f), StockPalette.black.copy(alpha = 0.5f)) // 漸層色：透明到半透明黑
                        )
                    )
                    .align(Alignment.CenterEnd)
            )
        }

        // 中間固定欄位，寬度固定
        val centerModifier = Modifier
            .width(
                CenterColumnWidth.dp
            )
            .fillMaxHeight()
            .background(StockTheme.colors.backgroundLevel3)
            .padding(start = CenterColumnPaddingStart.dp, end = CenterColumnPaddingEnd.dp)

        // 88 dp wide with 20 dp padding on each side, leaving 48 dp for the center content.
        Box(
            modifier = centerModifier,
            contentAlignment = Alignment.Center
        ) {
            centerContent()
        }

        // 右邊的可滾動欄位，使用 weight(1f) 讓它填充剩餘空間
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(), // 填充所有剩餘空間
            contentAlignment = Alignment.TopStart
        ) {
            val rightInteractionSource = remember { MutableInteractionSource() }
            LazyRow(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = rightInteractionSource,
                        indication = null,
                        onClick = onRightClick
                    ),
                state = rightScrollState
            ) {
                items(columnCount) {
                    PutCellItem(columnWidths, columnCount, rightContent).content(this, it)
                }
            }

            // 右側陰影
            Spacer(
                modifier = Modifier
                    .width(ShadowWidth.dp)
                    .fillMaxHeight()
                    .background(
                        Brush.horizontalGradient(
                            colors = listOf(StockPalette.black.copy(alpha = 0.5f), StockPalette.black.copy(alpha = 0f)) // 漸層色：半透明黑到透明
                        )
                    )
            )
        }

        // Runs on each change of the left list's offset. It reports the position only when the
        // left list is not mid-scroll, and it copies the position to the right list only when
        // their offsets differ and the right list is idle; this stops the two lists from fighting
        // over a drag in progress.
        LaunchedEffect(leftScrollState) {
            snapshotFlow { leftScrollState.firstVisibleItemScrollOffset }
                .collect {
                    if (!leftScrollState.isScrollInProgress) {
                        onRowScroll(leftScrollState.firstVisibleItemIndex, it)
                    }
                    if (rightScrollState.firstVisibleItemScrollOffset != it && !rightScrollState.isScrollInProgress) {
                        rightScrollState.scrollToItem(leftScrollState.firstVisibleItemIndex, it)
                    }
                }
        }

        // The mirror of the left-side effect: the right list drives reporting and pushes its
        // position onto the left list under the same conditions.
        LaunchedEffect(rightScrollState) {
            snapshotFlow { rightScrollState.firstVisibleItemScrollOffset }
                .collect {
                    if (!rightScrollState.isScrollInProgress) {
                        onRowScroll(rightScrollState.firstVisibleItemIndex, it)
                    }
                    if (leftScrollState.firstVisibleItemScrollOffset != it && !leftScrollState.isScrollInProgress) {
                        leftScrollState.scrollToItem(rightScrollState.firstVisibleItemIndex, it)
                    }
                }
        }

        // Applies the shared table position whenever a new pair arrives, skipping any list the
        // user is currently scrolling so that it is not snapped during a gesture.
        LaunchedEffect(scrollTo) {
            if (!leftScrollState.isScrollInProgress) {
                leftScrollState.scrollToItem(scrollTo.first, scrollTo.second)
            }
            if (!rightScrollState.isScrollInProgress) {
                rightScrollState.scrollToItem(scrollTo.first, scrollTo.second)
            }
        }
    }
}

/**
 * A full-width 1 dp line with the price text in a pill the width of the strike column. Because the
 * two sides have equal weight, the center alignment puts the pill over the strike column.
 */
@Composable
private fun CurrentPriceLabel(text: String, modifier: Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(CurrentPriceLabelHeight.dp),
        contentAlignment = Alignment.Center
    ) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(),
            thickness = 1.dp,
            color = StockTheme.colors.markerLine
        )
        Text(
            text = text,
            modifier = Modifier
                .background(StockTheme.colors.markerLine, shape = RoundedCornerShape(4.dp))
                .height(CurrentPriceLabelHeight.dp)
                .width(CenterColumnWidth.dp)
                .padding(horizontal = 4.dp),
            color = StockTheme.colors.chartGrayScale2,
            fontSize = 14.toDpTextUnit(),
            textAlign = TextAlign.Center
        )
    }
}
