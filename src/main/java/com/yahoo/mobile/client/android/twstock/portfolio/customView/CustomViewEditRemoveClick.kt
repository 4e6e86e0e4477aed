package com.yahoo.mobile.client.android.twstock.portfolio.customView

import com.yahoo.mobile.client.android.twstock.portfolio.CustomField

/**
 *
 * 編輯自選檢視畫面移除按鈕 Click 的方法
 *
 * @param customViewEnabled 自選檢視是否啟用
 * @param onRemove 當移除自定欄位時的 callback
 * @param onShowVipPopup 顯示 VIP 彈窗的 callback
 */
class CustomViewEditRemoveClick(
    private val customViewEnabled: Boolean,
    private val onRemove: (CustomField) -> Unit,
    private val onShowVipPopup: () -> Unit
) : (CustomField) -> Unit {

    /**
     * Removal is applied only when custom views are enabled. Otherwise the list stays unchanged
     * and the VIP popup is shown.
     */
    override fun invoke(item: CustomField) {
        if (customViewEnabled) {
            onRemove(item)
        } else {
            onShowVipPopup()
        }
    }
}
