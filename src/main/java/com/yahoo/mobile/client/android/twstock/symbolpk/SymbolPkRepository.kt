/*
 * Turns a YSSymbol into a yahoo id, mapping its systex id through the ticker list manager when
 * needed, then fetches SymbolPk or AdvancedSymbolPk data from the API client. SymbolPk results are
 * cached per symbol; AdvancedSymbolPk is fetched on every call.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class SymbolPkRepository @Inject constructor(
    private val tickerListManager: TickerListManager,
    private val apiClient: ApiClient
) {

    /**
     * The cache is never evicted, so entries last as long as this view-model-scoped instance.
     */
    private val cached: MutableMap<YSSymbol, SymbolPk> = mutableMapOf()

    suspend fun getAdvancedSymbolPk(ysSymbol: YSSymbol): AdvancedSymbolPk {
        // The yahoo id is used first, then the mapped systex id; the call throws if neither gives
        // an id.
        val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.let {
            tickerListManager.getYahooId(it)
        } ?: throw IllegalStateException("Could not get yahoo symbol")
        return apiClient.getAdvancedSymbolPk(yahooId)
    }

    suspend fun getSymbolPk(ysSymbol: YSSymbol): SymbolPk {
        cached[ysSymbol]?.let {
            return it
        }

        val yahooId = ysSymbol.yahooId ?: ysSymbol.systexId?.run {
            tickerListManager.getYahooId(this)
        } ?: throw IllegalStateException("Could not get yahoo symbol")
        // Only successful fetches are stored, so a failed call caches nothing and is retried next
        // time.
        return apiClient.getSymbolPk(yahooId).also {
            cached[ysSymbol] = it
        }
    }
}
