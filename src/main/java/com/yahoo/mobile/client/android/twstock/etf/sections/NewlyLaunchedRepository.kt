/*
 * Loads the full list of newly launched ETFs by paging through the API from offset zero and
 * joining every page in order.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.EtfFilterResult
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

@ViewModelScoped
class NewlyLaunchedRepository @Inject constructor() {

    suspend fun getNewlyLaunchedEtfs(): List<EtfFilterResult.Etf> {
        var offset: Int? = 0
        val result = mutableListOf<EtfFilterResult.Etf>()
        // Keep fetching pages until the server stops returning a numeric next offset
        while (offset != null) {
            val response = ApiClient.getNewlyLaunchedEtfs(offset)
            // A missing pagination, a missing nextOffset or a non-numeric value becomes null,
            // which ends the loop once this page has been added.
            offset = response.pagination?.nextOffset?.toIntOrNull()
            result += response.etf ?: listOf()
        }
        return result.toList()
    }
}
