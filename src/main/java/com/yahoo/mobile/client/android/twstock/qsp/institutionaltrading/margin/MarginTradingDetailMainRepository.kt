/*
 * Fetches credit records from ApiClient and returns an empty list when none come back.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import com.yahoo.mobile.client.android.twstock.model.Credit
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class MarginTradingDetailMainRepository {
    suspend fun getAccumulationCredits(id: String): List<Credit> =
        ApiClient.getAccumulationCredits(id).credits ?: emptyList()

    /**
     * Both a null response and null credits give an empty list; count defaults to 120, and trend
     * data is not requested.
     */
    suspend fun getCreditsWithQuoteStats(id: String, count: Int = 120): List<Credit> =
        ApiClient.getCredits(id, count, includeTrend = false)?.credits ?: emptyList()
}
