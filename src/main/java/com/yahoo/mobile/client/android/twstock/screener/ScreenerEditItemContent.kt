/*
 * Renders one row of an editable, reorderable screener list, chosen by index. User actions are
 * written into shared MutableState holders: remove sets the deleting id, edit sets the editing
 * item, and a forbidden edit raises the popup flag, so the owning screen reacts to those states.
 * Drag gestures go to the shared StockDraggableListState, which starts from the row's screenerId;
 * cancel and end both finish the drag the same way.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.Draggable
import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState

/**
 * Item content of the indexed screener list: a draggable editable row followed by a divider.
 */
internal class ScreenerEditItemContent(
    private val items: List<ScreenerItem>,
    private val dragDropListState: StockDraggableListState,
    private val isRemoveOnly: Boolean,
    private val deletingScreenerId: MutableState<String?>,
    private val editingScreener: MutableState<ScreenerItem?>,
    private val showForbidEditingPopup: MutableState<Boolean>
) {
    /**
     * The scope is not used; index must lie within items, or the lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Draggable(
            dragDropListState,
            index = index
        ) {
            // Draggable hands its modifier in as it. In onDrag, consuming the change keeps other
            // handlers from taking the same pointer movement before the offset reaches the list
            // state.
            EditScreenerItem(
                modifier = it,
                item,
                isRemoveOnly = isRemoveOnly,
                onRemoveButtonClick = {
                    deletingScreenerId.value = it
                },
                onEditClick = {
                    editingScreener.value = it
                },
                onDragStart = {
                    dragDropListState.onDragStart(item.screenerId)
                },
                onDragCancel = {
                    dragDropListState.onDragCancelOrEnd()
                },
                onDragEnd = {
                    dragDropListState.onDragCancelOrEnd()
                },
                onDrag = { change, dragAmount ->
                    change.consume()
                    dragDropListState.onDrag(dragAmount)
                },
                onForbidEditing = {showForbidEditingPopup.value = true}
            )
        }
        // The divider sits below each row, outside the draggable area.
        StockDivider()
    }
}
