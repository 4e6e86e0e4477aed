/*
 * Looks up co-viewed ticker recommendations for a symbol and keeps each result in memory, so a
 * repeat request for the same symbol skips the network.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.RecommendedTickers
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class CoViewTickerRepository @Inject constructor(
    private val tickerListManager: TickerListManager,
    private val apiClient: ApiClient,
) {
    private val cached = mutableMapOf<YSSymbol, RecommendedTickers>()

    suspend fun getCoViewTickers(ysSymbol: YSSymbol): RecommendedTickers {
        cached[ysSymbol]?.let { cachedRecommendedTickers ->
            return cachedRecommendedTickers
        }
        // Falls back from yahooId to a systexId lookup through the ticker list manager; if both
        // give null, error() throws IllegalStateException.
        val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let { tickerListManager.getYahooId(it) }
            ?: error("Could not get yahoo symbol")

        // The result is cached only after the call returns, so a failed request stores nothing.
        return apiClient.getRecommendedTickers(yahooId).also { cached[ysSymbol] = it }
    }
}
