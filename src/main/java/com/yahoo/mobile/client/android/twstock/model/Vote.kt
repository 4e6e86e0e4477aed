package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

/**
 * 投漲跌
 */
enum class Vote {
    // 看漲
    @SerializedName(value = "UP")
    Up,

    // 看跌
    @SerializedName(value = "DOWN")
    Down
}
