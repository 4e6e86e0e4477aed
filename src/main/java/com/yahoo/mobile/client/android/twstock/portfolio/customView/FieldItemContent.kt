/*
 * Renders one draggable field row in a lazy list, found by index, followed by a divider. The row's
 * click and drag callbacks are handler objects that all share dragDropListState, so drag start,
 * movement, end and cancel act on the same list state. The click and drag-start handlers also
 * receive customViewEnabled and the VIP popup callback.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.util.Draggable
import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

class FieldItemContent(
    private val items: List<CustomField>,
    private val dragDropListState: StockDraggableListState,
    private val customViewEnabled: Boolean,
    private val onRemove: (CustomField) -> Unit,
    private val onShowVipPopup: () -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this lookup throws.
        val field = items[index]

        Draggable(
            dragDropListState = dragDropListState,
            index = index,
        ) { modifier ->
            FieldItem(
                modifier = modifier,
                field = field,
                enabled = customViewEnabled,
                onClick = remember(customViewEnabled, onRemove, onShowVipPopup) {
                    CustomViewEditRemoveClick(customViewEnabled, onRemove, onShowVipPopup)
                },
                onDragStart = remember(customViewEnabled, dragDropListState, field, onShowVipPopup) {
                    CustomViewEditDragStart(customViewEnabled, dragDropListState, field, onShowVipPopup)
                },
                onDragEnd = remember(dragDropListState) { CustomViewEditDragEnd(dragDropListState) },
                onDragCancel = remember(dragDropListState) { CustomViewEditDragCancel(dragDropListState) },
                onDrag = remember(dragDropListState) { CustomViewEditDrag(dragDropListState) }
            )
        }

        StockDivider()
    }
}
