/*
 * Ends a cancelled drag by calling the same list-state method that a normal drag end uses.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState

/**
 *
 * 編輯自選檢視畫面，拖曳取消時的方法
 *
 * @param dragDropListState 控制拖曳的狀態
 */
class CustomViewEditDragCancel(private val dragDropListState: StockDraggableListState) :
    () -> Unit {

    override fun invoke() {
        dragDropListState.onDragCancelOrEnd()
    }
}
