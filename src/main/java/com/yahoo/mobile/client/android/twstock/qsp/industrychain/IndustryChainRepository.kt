/*
 * Fetches a stock symbol's industry chain by passing the call straight to ApiClient, and Hilt
 * provides one instance per ViewModel scope.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain

import com.yahoo.mobile.client.android.twstock.model.IndustryChain
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class IndustryChainRepository @Inject constructor() {
    /**
     * Returns whatever ApiClient gives, including null, with no caching or mapping.
     */
    suspend fun getIndustryChain(symbol: YSSymbol): IndustryChain? {
        return ApiClient.getIndustryChain(symbol)
    }
}
