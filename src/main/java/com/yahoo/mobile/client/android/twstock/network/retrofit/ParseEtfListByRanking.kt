package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.EtfRankingResult
import com.yahoo.mobile.client.android.twstock.model.EtfRankingSymbol
import com.yahoo.mobile.client.android.twstock.util.optJsonObject
import com.yahoo.mobile.client.android.twstock.util.optJsonPrimitive
import okhttp3.ResponseBody

/**
 * 解析 ETF 排行回應 ranking_list.result[0]，轉成 [EtfRankingResult]。
 */
fun parseEtfListByRanking(response: ResponseBody): EtfRankingResult {
    val json = JsonParser.parseString(response.string()).asJsonObject
    val rankingList = json.getAsJsonObject("ranking_list")
    val resultArray = rankingList.getAsJsonArray("result")
    // Only result[0] is used, and an empty result array throws IndexOutOfBoundsException.
    val first = resultArray.get(0).asJsonObject
    // count and rank are required, and a missing key throws NullPointerException.
    val count = first.getAsJsonPrimitive("count").asInt
    val rank = first.getAsJsonPrimitive("rank").asString
    val rankingArray = first.getAsJsonArray("ranking")
    val ranking = mutableListOf<EtfRankingSymbol>()
    for (elem in rankingArray) {
        val obj = elem.asJsonObject
        val symbol = obj.getAsJsonPrimitive("symbol").asString
        val name = obj.getAsJsonObject("fund_display_name").getAsJsonPrimitive("local").asString
        // Metrics are read as strings and then parsed, so "12.5" gives 12.5, while "N/A" or an
        // absent key gives null.
        val volume = obj.optJsonPrimitive("volume")?.asString?.toDoubleOrNull()
        // turnover and premiumDiscountPercent both come from the nested quote object, and
        // nav_return supplies the four NAV return periods.
        val turnover = obj.optJsonObject("quote")?.optJsonPrimitive("turnover")?.asString?.toDoubleOrNull()
        val assets = obj.optJsonPrimitive("total_assets")?.asString?.toDoubleOrNull()
        val yield12m = obj.optJsonObject("yield")?.optJsonPrimitive("yield_12m")?.asString?.toDoubleOrNull()
        val last12m = obj.optJsonObject("dividend")?.optJsonPrimitive("last12M")?.asString?.toDoubleOrNull()
        val premiumDiscount = obj.optJsonObject("quote")?.optJsonPrimitive("premiumDiscountPercent")?.asString?.toDoubleOrNull()
        val nav1w = obj.optJsonObject("nav_return")?.optJsonPrimitive("nav_1w")?.asString?.toDoubleOrNull()
        val nav1m = obj.optJsonObject("nav_return")?.optJsonPrimitive("nav_1m")?.asString?.toDoubleOrNull()
        val nav3m = obj.optJsonObject("nav_return")?.optJsonPrimitive("nav_3m")?.asString?.toDoubleOrNull()
        val nav6m = obj.optJsonObject("nav_return")?.optJsonPrimitive("nav_6m")?.asString?.toDoubleOrNull()
        // The arguments are positional, so their order must match the EtfRankingSymbol constructor
        // parameters.
        ranking.add(
            EtfRankingSymbol(
                symbol,
                name,
                volume,
                turnover,
                assets,
                yield12m,
                last12m,
                premiumDiscount,
                nav1w,
                nav1m,
                nav3m,
                nav6m,
            )
        )
    }
    // ranking keeps the order of the response's ranking array.
    return EtfRankingResult(count, rank, ranking)
}
