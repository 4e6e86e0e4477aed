/*
 * Reads the holding object from the root of a response body and maps it into a Holding with Gson
 * on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.Holding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

internal suspend fun ResponseBody.parsePortfolioHolding(): Holding =
    withContext(Dispatchers.Default) {
        val jsonObject = JsonParser.parseString(string()).asJsonObject
        // asJsonObject throws if holding is absent or is not an object.
        Gson().fromJson(jsonObject.get("holding").asJsonObject, Holding::class.java)
    }
