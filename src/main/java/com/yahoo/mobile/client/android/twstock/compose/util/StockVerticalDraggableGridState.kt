/*
 * Tracks a drag-to-reorder gesture over a lazy grid's visible items and reports moves through
 * onMove. It works like the list version, but takes the y of each item's offset and the height of
 * its size. Only vertical spans are compared, so horizontal position plays no part in picking a
 * target. onMove receives absolute grid indices, with no range filter. onDragStart must run first,
 * because onDrag does nothing until an initial item is recorded. onDragCancelOrEnd resets
 * everything.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

class StockVerticalDraggableGridState(
    val gridState: LazyGridState,
    private val onMove: (Int, Int) -> Unit
) {
    private var draggedY: Float by mutableStateOf(0f)
    private var initialDraggedItem: LazyGridItemInfo? by mutableStateOf(null)
    private val draggingItem: LazyGridItemInfo?
        get() = currentDraggingItemIndex?.let { index ->
            gridState.layoutInfo.visibleItemsInfo.getOrNull(
                index = index - gridState.layoutInfo.visibleItemsInfo.first().index
            )
        }
    var currentDraggingItemIndex: Int? by mutableStateOf(null)

    /**
     * Vertical translation for the dragged item, computed as original y plus draggedY minus the
     * current slot's y. It is null when no drag is active or when the slot is not visible.
     */
    val draggingOffset: Float?
        get() {
            val itemInfo =
                gridState.layoutInfo.visibleItemsInfo.getOrNull(
                    currentDraggingItemIndex?.minus(gridState.layoutInfo.visibleItemsInfo.first().index)
                        ?: -1
                ) ?: return null

            return (initialDraggedItem?.offset ?: IntOffset.Zero).y + draggedY - itemInfo.offset.y
        }

    fun onDrag(offset: Offset) {
        draggedY += offset.y
        initialDraggedItem?.let { initial ->
            val startOffset = draggedY + initial.offset.y
            // The dragged item's moved span uses its original height, not the height of the slot
            // it now occupies.
            val endOffset = startOffset + initial.size.height
            val currentRect = startOffset.toFloat() to endOffset.toFloat()

            draggingItem?.let { item ->
                gridState.layoutInfo.visibleItemsInfo.firstOrNull { targetItemInfo ->
                    val targetRect =
                        targetItemInfo.offset.y.toFloat() to (targetItemInfo.offset.y + targetItemInfo.size.height).toFloat()
                    // A positive delta means the pointer moved the item below its current slot, so
                    // a downward pass is required.
                    val delta = currentRect.first - item.offset.y
                    // The target must overlap the dragged item and be passed in the drag direction
                    targetRect.second >= currentRect.first &&
                        targetRect.first <= currentRect.second &&
                        targetItemInfo.index != item.index &&
                        if (delta > 0) currentRect.second > targetRect.second else currentRect.first < targetRect.first
                }?.let { targetItemInfo ->
                    currentDraggingItemIndex?.let {
                        // Both indices are absolute grid positions. onMove is called before
                        // currentDraggingItemIndex changes, so the caller can shift its data from
                        // the old slot to the new one.
                        onMove(
                            it,
                            targetItemInfo.index
                        )
                    }
                    currentDraggingItemIndex = targetItemInfo.index
                }
            }
        }
    }

    fun onDragCancelOrEnd() {
        draggedY = 0f
        initialDraggedItem = null
        currentDraggingItemIndex = null
    }

    /**
     * Records the visible item with the matching key. When no key matches, the state stays null
     * and later drags are ignored.
     */
    fun onDragStart(mappingKey: Any?) {
        initialDraggedItem =
            gridState.layoutInfo.visibleItemsInfo.firstOrNull { item -> item.key == mappingKey }
        currentDraggingItemIndex = initialDraggedItem?.index
    }
}
