/*
 * Fetches a symbol's bull-bear indicator by delegating straight to the API client. Hilt shares one
 * instance within a view model's scope. Failures from the client reach the caller unchanged.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear

import com.yahoo.mobile.client.android.twstock.model.BullBearIndicator
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class BullBearRepository @Inject constructor(private val apiClient: ApiClient) {

    suspend fun getBullBearIndicator(symbol: YSSymbol): BullBearIndicator {
        return apiClient.getBullBearIndicator(symbol)
    }
}
