/*
 * Passes ETF list requests, by region code or ranking id, straight to ApiClient with start
 * unchanged. Both functions suspend, so callers must run them from a coroutine, and ApiClient's
 * failures reach the caller.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.model.EtfRankingResult
import com.yahoo.mobile.client.android.twstock.model.EtfRegionResult
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class EtfListRepository {

    /**
     * start defaults to 0.
     */
    suspend fun getEtfListByRegion(
        region: String,
        start: Int = 0,
    ): EtfRegionResult = ApiClient.getEtfListByRegion(region, start)

    suspend fun getEtfListByRanking(
        rankingId: String,
        start: Int = 0,
    ): EtfRankingResult = ApiClient.getEtfListByRanking(rankingId, start)
}
