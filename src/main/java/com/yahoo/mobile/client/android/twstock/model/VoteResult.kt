package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

/**
 * 投票結果
 */
enum class VoteResult {
    // 對
    @SerializedName(value = "HIT")
    Hit,

    // 平
    @SerializedName(value = "HIT_FLAT")
    HitFlat,

    // 錯
    @SerializedName(value = "MISS")
    Miss
}
