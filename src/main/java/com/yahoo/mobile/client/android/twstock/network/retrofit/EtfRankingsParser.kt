/*
 * Extracts ranking_list.result[0].RankList from the response body and lets Gson map it into a list
 * of ranking categories, doing the work on the Default dispatcher.
 */
package com.yahoo.mobile.client.android.twstock.network.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/**
 * 取得 ETF 排行列表
 *
 * ranking_list.result[0].RankList
 */
internal suspend fun ResponseBody.parseEtfRankings(): List<EtfRankingCategory> =
    withContext(Dispatchers.Default) {
        val rankList = JsonParser.parseString(string()).asJsonObject
            .getAsJsonObject("ranking_list")
            .getAsJsonArray("result")[0].asJsonObject
            .getAsJsonArray("RankList")

        // The TypeToken subclass supplies the element type, which a plain List class could not.
        Gson().fromJson(rankList, EtfRankingsListType().type)
    }
