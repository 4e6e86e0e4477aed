/*
 * Ends a finished drag on the shared list state with the same call that is made on cancel.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState

/**
 *
 * 編輯自選檢視畫面，拖曳結束時的方法
 *
 * @param dragDropListState 控制拖曳的狀態
 */
class CustomViewEditDragEnd(private val dragDropListState: StockDraggableListState) : () -> Unit {

    override fun invoke() {
        dragDropListState.onDragCancelOrEnd()
    }
}
