/*
 * Holds what an empty or error screen shows: an icon, a title and up to two optional action
 * buttons, each given as a resource ID. The companion offers two fixed presets, one for generic
 * errors and one for no network, which both offer an action. It also has two builders that fix the
 * icon and, for the login case, the action text, and leave the title to the caller.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R

/**
 * Compose 空狀態/錯誤視圖的配置資料類別
 * 封裝所有 EmptyView 的顯示所需資訊
 *
 * @param iconRes 圖示資源 ID
 * @param titleRes 標題文字資源 ID
 * @param actionTextRes 動作按鈕文字資源 ID（null 表示不顯示動作按鈕）
 * @param secondaryActionTextRes 第二動作按鈕文字資源 ID（null 表示不顯示第二按鈕）
 */
data class EmptyViewConfig(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val actionTextRes: Int? = null,
    @StringRes val secondaryActionTextRes: Int? = null
) {
    /**
     * None of the presets or builders set secondaryActionTextRes, so every config made here leaves
     * it null. createEmptyDataConfig also leaves actionTextRes null unless the caller passes one.
     */
    companion object {
        /**
         * 預設錯誤配置
         */
        val defaultError = EmptyViewConfig(
            iconRes = R.drawable.ic_error,
            titleRes = R.string.error_other,
            actionTextRes = R.string.error_action_refresh
        )

        /**
         * 無網路配置
         */
        val networkUnavailable = EmptyViewConfig(
            iconRes = R.drawable.ic_no_network,
            titleRes = R.string.error_no_network,
            actionTextRes = R.string.error_action_set_network
        )

        /**
         * 建立空資料狀態配置
         * @param titleRes 空資料提示文字
         * @param actionTextRes 動作按鈕文字（預設為 null，不顯示按鈕）
         */
        fun createEmptyDataConfig(
            @StringRes titleRes: Int,
            @StringRes actionTextRes: Int? = null
        ) = EmptyViewConfig(
            iconRes = R.drawable.img_empty_list,
            titleRes = titleRes,
            actionTextRes = actionTextRes
        )

        /**
         * 建立未登入狀態配置
         * @param titleRes 引導登入的提示文字
         */
        fun createNonLoginConfig(@StringRes titleRes: Int) = EmptyViewConfig(
            iconRes = R.drawable.img_empty_cloud_portfolio_login,
            titleRes = titleRes,
            actionTextRes = R.string.error_action_login
        )
    }
}
