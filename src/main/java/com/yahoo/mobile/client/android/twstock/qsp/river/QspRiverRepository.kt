/*
 * A view-model-scoped pass-through that forwards each river request for a symbol to ApiClient and
 * returns its nullable Rivers result unchanged.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import com.yahoo.mobile.client.android.twstock.model.Rivers
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class QspRiverRepository @Inject constructor() {

    suspend fun getPbrRivers(symbol: String): Rivers? = ApiClient.getPbrRivers(symbol)

    suspend fun getPerRivers(symbol: String): Rivers? = ApiClient.getPerRivers(symbol)
}
