/*
 * Holds stock tickers parsed from the API response and turns them into a single-entry map from KEY
 * to every ticker's symbol.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
internal data class Finance(
        @SerializedName("stockTickers") val stockTickers: List<StockTicker>? = emptyList()
) {
    fun getStockStickers(): Map<String, List<String>> {
        val symbols = ArrayList<String>()
        // If stockTickers is null, nothing is added, so the map still holds KEY with an empty
        // list.
        stockTickers?.forEach {
            symbols.add(it.symbol)
        }
        return mapOf(KEY to symbols)
    }

    companion object {
        const val KEY = "symbol"
    }
}
