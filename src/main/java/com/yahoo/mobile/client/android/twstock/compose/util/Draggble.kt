/*
 * Draggable shifts and raises whichever item matches the state's dragging index, while
 * rememberDragDropListState builds that state once from a list state, a range and a move callback.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt

@Composable
fun Draggable(
    dragDropListState: StockDraggableListState,
    modifier: Modifier = Modifier,
    index: Int? = null,
    content: @Composable (Modifier) -> Unit
) {
    // Index in the whole list, shifted by the start of the draggable range
    val offsetOrNull = index?.let { it + (dragDropListState.draggableRangeState.value?.first ?: 0) }
    // Example: with a range starting at 5, index 2 matches dragging index 7.
    val isDragging = dragDropListState.currentDraggingItemIndex == offsetOrNull
    // Only the dragged item follows the pointer, e.g. a drag offset of 12.6 becomes 13 px, and
    // every other item stays at 0.
    val offsetY = dragDropListState.draggingOffset?.roundToInt()?.takeIf { isDragging } ?: 0
    content(
        modifier
            .offset { IntOffset(0, offsetY) }
            .zIndex(if (isDragging) 1f else 0f)
    )
}

@Composable
fun rememberDragDropListState(
    listState: LazyListState = rememberLazyListState(),
    rangeState: MutableState<IntRange> = remember { mutableStateOf(IntRange.EMPTY) },
    onMove: (Int, Int) -> Unit
): StockDraggableListState {
    // There are no keys, so later changes to listState, rangeState or onMove are not picked up.
    return remember {
        StockDraggableListState(
            listState,
            rangeState,
            onMove
        )
    }
}
