/*
 * Parses a response body off the caller's thread into an EtfRegionResult holding the counts plus
 * each ETF's symbol and local name.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.EtfRegionResult
import com.yahoo.mobile.client.android.twstock.model.EtfRegionSymbol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得區域 ETF 列表
 *
 * region_list.result[0].SymbolList
 */
internal suspend fun ResponseBody.parseEtfListByRegion(): EtfRegionResult = withContext(Dispatchers.Default) {
    // string() consumes the body, so it can be read only once; only result[0] is used, and an
    // empty result array throws.
    val data = JsonParser.parseString(string()).asJsonObject
        .getAsJsonObject("region_list")
        .getAsJsonArray("result")[0].asJsonObject
        .getAsJsonObject("SymbolList")

    // Counts arrive as strings: "25" becomes 25, while a non-numeric value becomes null instead of
    // failing.
    EtfRegionResult(
        data.getAsJsonPrimitive("total").asString.toIntOrNull(),
        data.getAsJsonPrimitive("count").asString.toIntOrNull(),
        data.getAsJsonArray("symbols").map { item ->
            val obj = item.asJsonObject
            EtfRegionSymbol(
                obj.getAsJsonPrimitive("symbol").asString,
                obj.getAsJsonObject("name").getAsJsonPrimitive("local").asString
            )
        }
    )
}
