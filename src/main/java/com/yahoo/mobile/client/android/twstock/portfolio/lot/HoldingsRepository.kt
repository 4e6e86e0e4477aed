/*
 * Fetches one portfolio by id through the shared ApiClient and returns only its portfolio field,
 * which may be null; the call suspends, so it must run inside a coroutine.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class HoldingsRepository(){
    suspend fun getPortfolio(id: Int): Portfolio? {
        return ApiClient.getPortfolio(id).portfolio
    }
}
