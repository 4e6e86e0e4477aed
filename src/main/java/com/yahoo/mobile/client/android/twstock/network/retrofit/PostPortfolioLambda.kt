package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

// 從 JSON 字串解析 portfolioId
internal fun postPortfolioLambda(response: ResponseBody): suspend CoroutineScope.() -> Int = {
    val jsonString = response.string()
    JsonParser.parseString(jsonString)
        .asJsonObject["portfolioId"]
        .asInt
}
