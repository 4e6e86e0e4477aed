/*
 * Looks up data.regionBlockCheck in the response body and maps it into a RegionBlockCheck with
 * Gson on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.RegionBlockCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 確認 Region Block
 *
 * data.regionBlockCheck
 */
internal suspend fun ResponseBody.parseRegionBlockCheck(): RegionBlockCheck =
    withContext(Dispatchers.Default) {
        // regionBlockCheck stays a plain JsonElement, so whatever JSON it holds goes straight to
        // Gson; only data must be an object.
        val regionBlockCheck = JsonParser.parseString(string()).asJsonObject
            .get("data").asJsonObject
            .get("regionBlockCheck")

        Gson().fromJson(regionBlockCheck, RegionBlockCheck::class.java)
    }
