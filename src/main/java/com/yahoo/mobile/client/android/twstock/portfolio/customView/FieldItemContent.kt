package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.Draggable
import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

/**
 * Renders one draggable field row followed by a divider. The index must be valid for items.
 */
class FieldItemContent(
    private val items: List<CustomField>,
    private val dragDropListState: StockDraggableListState,
    private val customViewEnabled: Boolean,
    private val onRemove: (CustomField) -> Unit,
    private val onShowVipPopup: () -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val field = items[index]

        Draggable(
            state = dragDropListState,
            index = index,
        ) { modifier ->
            FieldItem(
                modifier = modifier,
                field = field,
                customViewEnabled = customViewEnabled,
                onRemove = remember(customViewEnabled, onRemove, onShowVipPopup) {
                    // Each action is remembered with its captured values as keys, so recomposition
                    // reuses it until one of them changes.
                    FieldRemoveAction(customViewEnabled, onRemove, onShowVipPopup)
                },
                onStartDrag = remember(customViewEnabled, dragDropListState, field, onShowVipPopup) {
                    // Also keyed on field, because this action captures the row's field.
                    FieldDropAction(customViewEnabled, dragDropListState, field, onShowVipPopup)
                },
                onStopDrag = remember(dragDropListState) { FieldDragStartAction(dragDropListState) },
                onCancelDrag = remember(dragDropListState) { FieldDragCancelAction(dragDropListState) },
                onDrag = remember(dragDropListState) { FieldDragMoveAction(dragDropListState) }
            )
        }

        // Outside Draggable, so the drag modifier never applies to the divider.
        StockDivider()
    }
}
