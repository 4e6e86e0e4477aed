/*
 * Extracts region_list.result[0].RegionList from the response body and lets Gson map it into
 * region categories on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.EtfRegionCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得 ETF 區域分類列表
 *
 * region_list.result[0].RegionList
 */
internal suspend fun ResponseBody.parseEtfRegions(): List<EtfRegionCategory> =
    withContext(Dispatchers.Default) {
        // Only the first result entry is read; a missing key or an empty result array throws
        // instead of yielding an empty list.
        val regionList = JsonParser.parseString(string()).asJsonObject
            .getAsJsonObject("region_list")
            .getAsJsonArray("result")[0].asJsonObject
            .getAsJsonArray("RegionList")

        Gson().fromJson(regionList, EtfRegionsListType().type)
    }
