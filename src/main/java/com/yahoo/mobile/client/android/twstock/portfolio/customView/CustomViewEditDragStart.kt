package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.ui.geometry.Offset

import com.yahoo.mobile.client.android.twstock.compose.util.StockDraggableListState
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

/**
 *
 * 編輯自選檢視畫面，拖曳開始時的方法
 *
 * @param customViewEnabled 自選檢視是否啟用
 * @param dragDropListState 控制拖曳的狀態
 * @param item 自定欄位的資料類型
 * @param onShowVipPopup 顯示 VIP 彈窗的 callback
 */
class CustomViewEditDragStart(
    private val customViewEnabled: Boolean,
    private val dragDropListState: StockDraggableListState,
    private val item: CustomField,
    private val onShowVipPopup: () -> Unit
) : (Offset) -> Unit {

    /**
     * The touch offset is ignored because the drag state tracks the item by its name. When
     * disabled, no drag starts and the VIP popup appears.
     */
    override fun invoke(offset: Offset) {
        if (customViewEnabled) {
            dragDropListState.onDragStart(item.name)
        } else {
            onShowVipPopup()
        }
    }
}
