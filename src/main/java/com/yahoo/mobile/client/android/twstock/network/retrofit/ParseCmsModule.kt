/*
 * Reads the response body as JSON and returns data.content as a string.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.JsonParser
import okhttp3.ResponseBody

/**
 * 解析 getCmsModule 回應，回傳 data.content。
 */
fun parseCmsModule(response: ResponseBody): String {
    val json = JsonParser.parseString(response.string()).asJsonObject
    val data = json.getAsJsonObject("data")
    // A missing content key throws NullPointerException.
    return data.getAsJsonPrimitive("content").asString
}
