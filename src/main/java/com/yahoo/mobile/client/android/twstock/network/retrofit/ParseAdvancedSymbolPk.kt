/*
 * Reads the whole response body as JSON and maps the data.advancedSymbolPk object onto
 * AdvancedSymbolPk with a new Gson instance.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import okhttp3.ResponseBody

/**
 * 解析回應中的 data.advancedSymbolPk，用 Gson 轉成 [AdvancedSymbolPk]
 */
fun parseAdvancedSymbolPk(response: ResponseBody): AdvancedSymbolPk {
    // string() consumes the body, so it cannot be read again afterwards.
    val json = JsonParser.parseString(response.string()).asJsonObject
    val data = json.getAsJsonObject("data")
    // A missing data key makes this lookup throw NullPointerException.
    val advancedSymbolPk = data.getAsJsonObject("advancedSymbolPk")
    val gson = Gson()
    return gson.fromJson(advancedSymbolPk, AdvancedSymbolPk::class.java)
}
