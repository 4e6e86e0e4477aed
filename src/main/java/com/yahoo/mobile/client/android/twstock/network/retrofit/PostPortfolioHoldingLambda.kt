/*
 * Turns a raw HTTP response body into a list of holdings by reading the top-level "holding" JSON
 * array and mapping each element to Holding with Gson.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.Holding
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

/**
 * The body is read only when the returned block runs, and can be read only once; a missing or
 * non-array "holding" value throws instead of giving an empty list.
 */
internal fun postPortfolioHoldingLambda(response: ResponseBody): suspend CoroutineScope.() -> List<Holding> = {
    val jsonString = response.string()
    val dataObject = JsonParser.parseString(jsonString)
        .asJsonObject
    val holdingsArray = dataObject["holding"].asJsonArray

    // 這裡的 Holding::class.java 是你 List 裡面的資料類別
    holdingsArray.map { Gson().fromJson(it, Holding::class.java) }
}
