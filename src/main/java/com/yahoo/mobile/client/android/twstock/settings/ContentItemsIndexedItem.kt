/*
 * Builds one lazy-list row per index. The row's model feeds an Item whose click, check and delete
 * callbacks pass that model back to the caller. The Item sits inside Draggable with the same
 * index, and its drag handlers report to the shared StockDraggableListState.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.Draggable
import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/** Row content of the alert list: a draggable alert item, followed by a divider unless it is the last one. */
class ContentItemsIndexedItem(
    private val items: List<QuoteAlertListModel.Item>,
    private val dragDropListState: StockDraggableListState,
    private val itemsInlined: List<Any>,
    private val editMode: Boolean,
    private val onItemClick: (QuoteAlertListModel.Item) -> Unit,
    private val onItemCheckChange: (QuoteAlertListModel.Item, Boolean) -> Unit,
    private val onDeleteClick: (QuoteAlertListModel.Item) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val model = items[index]
        // Drag start gives the row's symbol to the shared state, and the next two handlers both
        // call onDragCancelOrEnd, so either one ends the drag the same way.
        Draggable(dragDropListState, index = index) {
            Item(
                StringUtils.orDataEmptyCompose(model.symbol.originalId),
                model.name,
                model.enable,
                editMode,
                { onItemClick(model) },
                { onItemCheckChange(model, it) },
                { onDeleteClick(model) },
                { dragDropListState.onDragStart(model.symbol) },
                { dragDropListState.onDragCancelOrEnd() },
                { dragDropListState.onDragCancelOrEnd() },
                { change, offset ->
                    change.consume()
                    // The pointer change is consumed before the offset goes to the state, so other
                    // gesture handlers do not act on it again.
                    dragDropListState.onDrag(offset)
                },
                it
            )
        }

        // The test uses itemsInlined's size rather than items', so with 3 entries, rows 0 and 1
        // get a divider and row 2 does not.
        if (index < itemsInlined.size - 1) {
            StockDivider()
        }
    }
}
