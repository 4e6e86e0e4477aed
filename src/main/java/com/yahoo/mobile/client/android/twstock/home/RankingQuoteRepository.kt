/*
 * Fetches a ranking for the TAI exchange from ApiClient, passing the caller's sort order and limit
 * straight through; the repository keeps no state of its own.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.model.Ranking
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

class RankingQuoteRepository {
    suspend fun getRanking(sortBy: StockGqlConst.RankingSortBy, limit: Int): Ranking {
        return ApiClient.getRanking(StockGqlConst.Exchange.TAI, sortBy, limit = limit)
    }
}
