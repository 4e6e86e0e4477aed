/*
 * Draws one lazy-grid item so that it can be dragged vertically. The item whose index matches the
 * state's currentDraggingItemIndex is drawn above its siblings and shifted by the state's
 * draggingOffset. rememberDragDropGridState builds the StockVerticalDraggableGridState once and
 * keeps it across recompositions.
 */
package com.yahoo.mobile.client.android.twstock.compose.util

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

@Composable
fun VerticalGridDraggable(
    dragDropGridState: StockVerticalDraggableGridState,
    modifier: Modifier = Modifier,
    index: Int? = null,
    content: @Composable (Modifier) -> Unit,
) {

    // A null index counts as dragging only when currentDraggingItemIndex is also null.
    val dragging = index == dragDropGridState.currentDraggingItemIndex
    // A higher zIndex draws the dragged item over its neighbours while it moves across them.
    val draggingModifier = if(dragging) {
        Modifier.zIndex(1f)
    } else {
        Modifier.zIndex(0f)
    }

    // The float offset is rounded to whole pixels, so 12.6 becomes 13; a null offset means no
    // shift.
    val yOffset = dragDropGridState.draggingOffset?.roundToInt() ?: 0
    // Only the item being dragged follows the drag offset
    val itemOffset = if (dragging) yOffset else 0
    // The provider is keyed on itemOffset, so a new lambda is made only when the shift changes.
    val offsetProvider: Density.() -> IntOffset = remember(itemOffset) {
        { IntOffset(0, itemOffset) }
    }
    // The caller must apply the given modifier to its content, or the item neither moves nor rises
    // above its neighbours.
    content(modifier
        .offset(offsetProvider)
        .then(draggingModifier)
    )
}


/**
 * remember has no keys, so a state or onMove passed on a later composition is ignored in favour of
 * the first.
 */
@Composable
fun rememberDragDropGridState(
    state: LazyGridState = rememberLazyGridState(),
    onMove: (Int, Int) -> Unit
) = remember {
    StockVerticalDraggableGridState(state, onMove)
}
