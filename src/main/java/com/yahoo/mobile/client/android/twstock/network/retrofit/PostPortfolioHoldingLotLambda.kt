/*
 * Pulls the integer lot IDs out of the "lotIds" array of a response body.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

/**
 * Each element goes through asInt, so a missing key or a non-numeric element throws; an empty
 * array gives an empty list.
 */
internal fun postPortfolioHoldingLotLambda(response: ResponseBody): suspend CoroutineScope.() -> List<Int> = {
    val jsonString = response.string()
    val dataObject = JsonParser.parseString(jsonString)
        .asJsonObject
    val lotIdsArray = dataObject["lotIds"].asJsonArray

    lotIdsArray.map { it.asInt }
}
