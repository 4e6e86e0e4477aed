/*
 * Loads the ETF ranking and region category lists from ApiClient and keeps the first result of
 * each in memory, so later calls on the same instance skip the request.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.model.EtfRankingCategory
import com.yahoo.mobile.client.android.twstock.model.EtfRegionCategory
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class EtfCategoryRepository {
    private var cachedEtfRankings: List<EtfRankingCategory>? = null
    private var cachedEtfRegions: List<EtfRegionCategory>? = null

    suspend fun getRankings(): List<EtfRankingCategory> {
        // If the request throws, nothing is cached and the next call tries again.
        return cachedEtfRankings ?:
            ApiClient.getEtfRankings().also {
                cachedEtfRankings = it
            }
    }

    suspend fun getRegions(): List<EtfRegionCategory> {
        return cachedEtfRegions ?:
            ApiClient.getEtfRegions().also {
                cachedEtfRegions = it
            }
    }
}
