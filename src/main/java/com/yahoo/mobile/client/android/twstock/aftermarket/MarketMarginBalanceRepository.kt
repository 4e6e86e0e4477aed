/*
 * Fetches market-wide margin credit records for an exchange through ApiClient, requesting limit
 * entries, 20 by default.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.twstock.model.Credit
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst

@StabilityInferred(parameters = 1)
class MarketMarginBalanceRepository {
    suspend fun getMarketCredits(exchange: StockGqlConst.Exchange, limit: Int = 20): List<Credit> {
        // A null credits field becomes an empty list, so callers never get null. Exceptions from
        // the call reach the caller unchanged.
        return ApiClient.getMarketCredits(exchange, limit).credits ?: listOf()
    }
}
