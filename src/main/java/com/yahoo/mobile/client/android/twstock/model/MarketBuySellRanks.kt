/*
 * Holds a ranked list of per-symbol buy and sell figures plus a rank time, read from JSON with
 * Gson.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class MarketBuySellRanks(
    val rank: List<MarketBuySellRank>?,
    val rankTime: String?
) {
    data class MarketBuySellRank(
        @SerializedName("name")
        val symbolName: String?,

        @SerializedName("symbol")
        val symbolId: String?,

        val overboughtK: Int?,
        val oversoldK: Int?,
        val boughtK: Int?,
        val soldK: Int?,
        val previousClose: Double?,
        val previousChange: Double?,
        val previousChangePercent: Double?,
        val previousLimitUp: Boolean?,
        val previousLimitDown: Boolean?
    )
}
