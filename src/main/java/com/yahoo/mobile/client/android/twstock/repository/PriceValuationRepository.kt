/*
 * Passes a symbol straight to ApiClient and returns its price valuation, with no caching or extra
 * handling.
 */
package com.yahoo.mobile.client.android.twstock.repository

import com.yahoo.mobile.client.android.twstock.model.PriceValuation
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class PriceValuationRepository {
    suspend fun getPriceValuation(symbol: String): PriceValuation {
        return ApiClient.getPriceValuation(symbol)
    }
}
