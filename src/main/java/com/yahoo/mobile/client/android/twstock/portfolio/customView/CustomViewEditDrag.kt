/*
 * Handles each drag movement as a function object that takes a pointer change and its offset, and
 * forwards the offset to the shared drag-drop list state.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState

/**
 *
 * 編輯自選檢視畫面，拖曳中時的方法
 *
 * @param dragDropListState 控制拖曳的狀態
 */
class CustomViewEditDrag(private val dragDropListState: StockDraggableListState) :
    (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consumes the change so that other gesture handlers skip this movement.
        change.consume()
        dragDropListState.onDrag(
            dragAmount
        )
    }
}
