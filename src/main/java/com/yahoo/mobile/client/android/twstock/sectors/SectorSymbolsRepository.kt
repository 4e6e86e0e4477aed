/*
 * Loads the symbols of a sector or category with their holder data, page by page, and the
 * fundamental or holder data of a list of symbols.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.model.SymbolWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolWithHolders
import com.yahoo.mobile.client.android.twstock.model.SymbolsWithHolders
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

class SectorSymbolsRepository {

    /** The sector's symbols, in the server's order, and the holder data that came with them. */
    suspend fun getSymbols(baseSector: BaseSector): Pair<List<YSSymbol>, List<SymbolWithHolders>> {
        val holders = mutableListOf<SymbolWithHolders>()
        var offset: String? = null
        do {
            val page: SymbolsWithHolders? = when (baseSector) {
                is Category -> ApiClient.getSymbolsWithHolders(baseSector, offset)
                else -> ApiClient.getSymbolsWithHolders(baseSector.sectorName.orEmpty(), offset)
            }
            page?.symbols?.let { holders.addAll(it) }
            offset = page?.pagination?.nextOffset
        } while (offset != null)
        val symbols = holders.mapNotNull { holder -> holder.id?.let { YSSymbol.create(it) } }
        return symbols to holders
    }

    suspend fun getSymbolsWithFundamentals(symbols: List<YSSymbol>): List<SymbolWithFundamentals> =
        ApiClient.getSymbolsWithFundamentals(symbols)?.symbols.orEmpty()

    suspend fun getSymbolsWithHolders(symbols: List<YSSymbol>): List<SymbolWithHolders> =
        ApiClient.getSymbolsWithHolders(symbols)?.symbols.orEmpty()
}
