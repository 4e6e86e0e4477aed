/*
 * Parses the response body and converts only the first element of data.chart into a Chart through
 * Gson.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.Chart
import okhttp3.ResponseBody

/**
 * 解析回應：data.chart 陣列的第一個元素，用 Gson 轉成 [Chart]
 */
fun parseChart(response: ResponseBody): Chart {
    val json = JsonParser.parseString(response.string()).asJsonObject
    val data = json.getAsJsonObject("data")
    val chartArray = data.getAsJsonArray("chart")
    // An empty chart array throws IndexOutOfBoundsException here, and any later elements are
    // ignored.
    val chartJson = chartArray.get(0).asJsonObject
    val gson = Gson()
    return gson.fromJson(chartJson, Chart::class.java)
}
