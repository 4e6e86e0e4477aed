package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody

// 從 JSON 字串解析出 SymbolPk 物件
internal fun symbolPkLambda(symbolResponse: ResponseBody): suspend CoroutineScope.() -> SymbolPk = {
    val jsonString = symbolResponse.string()
    val dataObject = JsonParser.parseString(jsonString)
        .asJsonObject
        .getAsJsonObject("data")
    Gson().fromJson(dataObject, SymbolPk::class.java)
}
