/*
 * Loads futures (TFE) and options (TOE) data from ApiClient, with one instance per view model
 * scope. The sector calls make a single request and return an empty list when the response has no
 * sectors. The symbol calls share a private loop that follows pagination offsets and joins every
 * page into one list.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

import com.yahoo.mobile.client.android.twstock.model.Sectors
import com.yahoo.mobile.client.android.twstock.model.SymbolWithQuote
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

@ViewModelScoped
class FutureOptionRepository @Inject constructor(private val apiClient: ApiClient) {

    /**
     * The first request uses a null offset. Each page's symbols are appended, and a page with a
     * null list adds nothing. The loop stops once pagination or nextOffset is null: a page
     * returning offset "x" followed by a page without pagination makes two requests. Null entries
     * inside a page are kept.
     */
    private suspend fun getSymbolsWithQuote(
        exchange: StockGqlConst.Exchange,
        sectorId: String
    ): List<SymbolWithQuote?> {
        val symbols = mutableListOf<SymbolWithQuote?>()
        var offset: String? = null
        while (true) {
            val response = apiClient.getSymbolsWithQuote(exchange, sectorId, offset)
            response.symbols?.let { symbols.addAll(it) }
            offset = response.pagination?.nextOffset
            if (offset == null) {
                break
            }
        }
        return symbols.toList()
    }

    /**
     * parentId defaults to null and is passed to getSectors unchanged.
     */
    suspend fun getFutureSectors(parentId: String? = null): List<Sectors.Sector> {
        return apiClient.getSectors(StockGqlConst.Exchange.TFE, parentId).sectors ?: emptyList()
    }

    suspend fun getFutureSymbols(sectorId: String): List<SymbolWithQuote?> {
        return getSymbolsWithQuote(StockGqlConst.Exchange.TFE, sectorId)
    }

    suspend fun getOptionSectors(parentId: String? = null): List<Sectors.Sector> {
        return apiClient.getSectors(StockGqlConst.Exchange.TOE, parentId).sectors ?: emptyList()
    }

    suspend fun getOptionSymbols(sectorId: String): List<SymbolWithQuote?> {
        return getSymbolsWithQuote(StockGqlConst.Exchange.TOE, sectorId)
    }
}
