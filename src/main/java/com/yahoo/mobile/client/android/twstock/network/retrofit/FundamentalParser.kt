/*
 * Walks data.overview.fundamental in the response body and maps that object into a Fundamental
 * with Gson on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.Fundamental
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得股票基本面
 *
 * data.overview.fundamental
 */
internal suspend fun ResponseBody.parseFundamental(): Fundamental =
    withContext(Dispatchers.Default) {
        // A missing data or overview object stops the chain with an exception before Gson runs.
        val fundamental = JsonParser.parseString(string()).asJsonObject
            .getAsJsonObject("data")
            .getAsJsonObject("overview")
            .getAsJsonObject("fundamental")

        Gson().fromJson(fundamental, Fundamental::class.java)
    }
