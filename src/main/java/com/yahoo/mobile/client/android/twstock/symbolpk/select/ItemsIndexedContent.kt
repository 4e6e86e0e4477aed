/*
 * Renders one row of the selected-symbols lazy grid for a given index, as an object that fits the
 * grid's item-content lambda type. Each row is wrapped in VerticalGridDraggable. The row's drag
 * callbacks from SelectedSymbolItem go to the shared StockVerticalDraggableGridState: a drag
 * starts with the item's name, moves by each drag amount, and end and cancel both go through one
 * reset call. Remove clicks go straight to the callback passed in.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.StockVerticalDraggableGridState
import com.yahoo.mobile.client.android.twstock.compose.util.VerticalGridDraggable
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

private class ItemsIndexedContent(
    private val items: List<SymbolItem>,
    private val dragDropGridState: StockVerticalDraggableGridState,
    private val onRemoveButtonClick: (symbol: YSSymbol) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val item = items[index]
        // The draggable position is one ahead of the list index, so items[0] registers as position
        // 1 and items[4] as position 5.
        VerticalGridDraggable(dragDropGridState = dragDropGridState, index = index + 1) { modifier ->
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A divider is drawn above every row except the first, so n items get n-1
                // dividers.
                if (index != 0) {
                    StockDivider()
                }
                // Each drag change is consumed before being forwarded, so other gesture handlers
                // such as scrolling don't also receive it.
                SelectedSymbolItem(
                    item = item,
                    onDragStart = {
                        dragDropGridState.onDragStart(item.name)
                    },
                    onDragEnd = {
                        dragDropGridState.onDragCancelOrEnd()
                    },
                    onDragCancel = {
                        dragDropGridState.onDragCancelOrEnd()
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragDropGridState.onDrag(dragAmount)
                    },
                    onRemoveClick = onRemoveButtonClick
                )
            }
        }
    }
}
