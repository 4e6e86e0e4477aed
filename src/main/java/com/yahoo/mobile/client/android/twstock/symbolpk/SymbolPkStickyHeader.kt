/*
 * Builds the sticky header item by handing StockScrollableTableRow a corner cell and per-column
 * title cells. The scroll position lives in two shared MutableIntState holders. The header reads
 * them as scrollToData and writes them back through updateScrollData, so any row using the same
 * holders follows this scroll. The top indicator is coloured only when the adjusted corner width
 * is exactly 108.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The returned lambda ignores its item index. It rereads columnSize and the corner width on each
 * recomposition.
 */
internal fun SymbolPkStickyHeader(
    uiSpec: SymbolPkTableUiSpec,
    headerRowHeightInDp: Int,
    adjustedColumnWidth: MutableIntState,
    scrollItemIndex: MutableIntState,
    scrollItemOffset: MutableIntState,
    cornerContent: @Composable BoxScope.() -> Unit,
    columnTitleContent: @Composable BoxScope.(index: Int) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = {
    val columnSize = uiSpec.columnSize
    val cornerWidth = adjustedColumnWidth.intValue
    val bgColor = StockTheme.colors.backgroundLevel3
    val rowHeightInDp = headerRowHeightInDp
    val showColumnTopIndicatorInShadow = adjustedColumnWidth.intValue == 108
    // Current scroll position of the rows.
    val scrollToData = Pair(
        scrollItemIndex.intValue,
        scrollItemOffset.intValue
    )
    // Callback to update the scroll position.
    val updateScrollData = remember {
        { index: Int, offset: Int ->
            scrollItemIndex.intValue = index
            // The callback is remembered, so the same instance is reused across recompositions. A
            // call with (3, 40) sets index 3 and then offset 40.
            scrollItemOffset.intValue = offset
        }
    }

    StockScrollableTableRow(
        columnSize,
        112,
        cornerWidth,
        bgColor,
        rowHeightInDp,
        showColumnTopIndicatorInShadow,
        true,
        scrollToData,
        updateScrollData,
        TableCornerContent(cornerContent),
        TableColumnTitleContent(
            columnTitleContent = columnTitleContent
        ),
    )
}
