/*
 * Renders the table's header row as a lazy-list item by passing the UI spec's sizes and the shared
 * column widths to StockScrollableTableRow. The adjusted widths, scroll index and scroll offset
 * are MutableState objects held by the caller. Because this header reads their values, it
 * recomposes when any of them changes, and the row's listener writes new scroll values back into
 * the same states.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * @param uiSpec               UI 規格
 * @param adjustedColumnWidthInDpList 已調整過的各欄實際寬度
 * @param scrollItemIndex      當前所滾動到的位於畫面頂端的 item 的索引值
 * @param scrollItemOffset     當前所滾動到的位於畫面頂端的 item 的捲動量
 * @param cornerContent        左上角要放置的畫面
 * @param columnTitleContent   欄標題要放置的畫面
 */
class StockScrollableTableStickyHeader(
    private val uiSpec: StockScrollableTableUiSpec,
    private val adjustedColumnWidthInDpList: MutableState<List<Int>>,
    private val scrollItemIndex: MutableState<Int>,
    private val scrollItemOffset: MutableState<Int>,
    private val cornerContent: @Composable BoxScope.() -> Unit,
    private val columnTitleContent: @Composable BoxScope.(columnIndex: Int) -> Unit,
) {
    /**
     * The invoke operator uses LazyItemScope as its receiver, so it can only be called from inside
     * a lazy-list item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Index and offset are passed as one pair, and the listener sets both together, so the
        // stored scroll position takes both parts from the same update.
        StockScrollableTableRow(
            columnSize = uiSpec.columnSize,
            cornerWidthInDp = uiSpec.cornerWidthInDp,
            adjustedColumnWidthInDpList = adjustedColumnWidthInDpList.value,
            cellBgColor = StockTheme.colors.backgroundLevel3,
            heightInDp = uiSpec.headerRowHeightInDp,
            scrollPositionInfo = scrollItemIndex.value to scrollItemOffset.value,
            onSetScrollPositionInfoListener = { index, offset ->
                scrollItemIndex.value = index
                scrollItemOffset.value = offset
            },
            cornerContent = cornerContent,
            columnTitleContent = columnTitleContent,
        )
    }
}
