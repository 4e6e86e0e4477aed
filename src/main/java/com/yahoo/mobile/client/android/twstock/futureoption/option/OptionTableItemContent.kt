/*
 * Draws one strike-price row of an option table inside a lazy list. Call cells are on the left,
 * the strike price is in the centre and put cells are on the right. Column widths and the
 * horizontal scroll position come from shared state, so rows built from one instance get the same
 * widths and scroll target. When a row scrolls, it writes its new item index and offset back into
 * that state.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

internal class OptionTableItemContent(
    private val onCallSymbolClick: (Int) -> Unit,
    private val onPutSymbolClick: (Int) -> Unit,
    private val dataRowSize: Int,
    private val adjustedColumnWidthInDpList: MutableState<List<Int>>,
    private val horizontalScrollItemIndex: MutableIntState,
    private val horizontalScrollItemOffset: MutableIntState,
    private val strikePriceContent: @Composable BoxScope.(Int) -> Unit,
    private val callDataCellContent: @Composable BoxScope.(Int, Int) -> Unit,
    private val putDataCellContent: @Composable BoxScope.(Int, Int) -> Unit,
) {

    /**
     * Called once per list item with its row index. That index is passed to every cell lambda and
     * click handler so they can look up that row's data.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The divider is overlaid on the row's bottom edge inside this Box rather than stacked
        // below it, so it adds no height to the row.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Side cells receive both the row index and the column index. The centre cell and the
            // click handlers receive only the row index.
            OptionTableRow(
                columnWidths = adjustedColumnWidthInDpList.value,
                backgroundColor = StockTheme.colors.backgroundLevel1,
                rowHeight = 40,
                scrollTo = horizontalScrollItemIndex.intValue to horizontalScrollItemOffset.intValue,
                onRowScroll = { itemIndex, offset ->
                    horizontalScrollItemIndex.intValue = itemIndex
                    horizontalScrollItemOffset.intValue = offset
                },
                centerContent = { strikePriceContent(index) },
                leftContent = { columnIndex -> callDataCellContent(index, columnIndex) },
                rightContent = { columnIndex -> putDataCellContent(index, columnIndex) },
                onLeftClick = { onCallSymbolClick(index) },
                onRightClick = { onPutSymbolClick(index) },
            )
            // No divider below the last row
            if (index != dataRowSize - 1) {
                StockDivider(
                    Modifier.align(Alignment.BottomCenter),
                    endIndent = 0.dp,
                    startIndent = 0.dp
                )
            }
        }
    }

}
