package com.yahoo.mobile.client.android.twstock.subscription

/**
 * @property priceInformation 購買的方案與價格資訊
 * @property isUpdate 是否有更新訂閱方案
 */
data class SubscriptionFinishUiModel(
    val priceInformation: String,
    val isUpdate: Boolean,
)
