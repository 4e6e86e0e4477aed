/*
 * Tracks a vertical drag-to-reorder gesture over a lazy list's visible items and reports swaps
 * through onMove. onDragStart records the visible item whose key matches. onDrag adds up the
 * pointer's vertical movement and, once the dragged item's shifted span passes another visible
 * item, reports the move and takes that item's index as its own. onDragCancelOrEnd clears all of
 * this state. draggingOffset tells the UI how far to translate the dragged item from its current
 * slot. Indices given to onMove are relative to draggableRangeState's first value.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

class StockDraggableListState(
    val listState: LazyListState,
    val draggableRangeState: MutableState<IntRange>,
    private val onMove: (Int, Int) -> Unit
) {
    private var draggedY: Float by mutableStateOf(0f)
    private var initialDraggedItem: LazyListItemInfo? by mutableStateOf(null)
    /**
     * Maps the absolute current index to a position in visibleItemsInfo by subtracting the first
     * visible index; null once that slot scrolls out of view.
     */
    private val draggingItem: LazyListItemInfo?
        get() = currentDraggingItemIndex?.let { index ->
            listState.layoutInfo.visibleItemsInfo.getOrNull(
                index = index - listState.layoutInfo.visibleItemsInfo.first().index
            )
        }
    /**
     * Absolute list index of the slot the dragged item now occupies, or null while no drag is
     * active.
     */
    var currentDraggingItemIndex: Int? by mutableStateOf(null)

    val draggingOffset: Float?
        get() {
            val itemInfo =
                listState.layoutInfo.visibleItemsInfo.getOrNull(
                    currentDraggingItemIndex?.minus(listState.layoutInfo.visibleItemsInfo.first().index)
                        ?: -1
                ) ?: return null

            // Worked example: the item started at offset 100, draggedY is 60 and its current slot
            // sits at 150, so it is drawn 10 px below that slot. When no index is set, -1 makes
            // getOrNull return null.
            return (initialDraggedItem?.offset ?: 0) + draggedY - itemInfo.offset
        }

    fun onDrag(offset: Offset) {
        // Total vertical movement since onDragStart, measured from the original position rather
        // than from the current slot.
        draggedY += offset.y
        initialDraggedItem?.let { initial ->
            val startOffset = draggedY + initial.offset
            val endOffset = startOffset + initial.size
            val currentRect = startOffset.toFloat() to endOffset.toFloat()

            draggingItem?.let { item ->
                listState.layoutInfo.visibleItemsInfo.firstOrNull { targetItemInfo ->
                    val targetRect =
                        targetItemInfo.offset.toFloat() to (targetItemInfo.offset + targetItemInfo.size).toFloat()
                    // A positive delta means the item is moving down, so a target only counts once
                    // the dragged bottom edge has passed the target's bottom; moving up needs the
                    // top edge above the target's top.
                    val delta = (currentRect.first - item.offset).toFloat()
                    // The target must overlap the dragged item and be passed in the drag direction
                    targetRect.second >= currentRect.first &&
                        targetRect.first <= currentRect.second &&
                        targetItemInfo.index != item.index &&
                        if (delta > 0) currentRect.second > targetRect.second else currentRect.first < targetRect.first
                }?.let { targetItemInfo ->
                    currentDraggingItemIndex?.let {
                        // Converts to a range-relative position; with range 2..8, index 5 becomes
                        // 3.
                        val from = if (draggableRangeState.value.contains(it)) {
                            it - draggableRangeState.value.first
                        } else {
                            null
                        }
                        val to = if (draggableRangeState.value.contains(targetItemInfo.index)) {
                            targetItemInfo.index - draggableRangeState.value.first
                        } else {
                            null
                        }

                        // A move touching an index outside the range is not reported, but the
                        // current index still advances below.
                        if (from != null && to != null) {
                            onMove(
                                from,
                                to
                            )
                        }
                    }
                    // Updated after onMove, so the next onDrag measures against the new slot.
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

    fun onDragStart(mappingKey: Any?) {
        // If the key is not visible, this stays null and onDrag does nothing.
        initialDraggedItem =
            listState.layoutInfo.visibleItemsInfo.firstOrNull { item -> item.key == mappingKey }
        currentDraggingItemIndex = initialDraggedItem?.index
    }
}
