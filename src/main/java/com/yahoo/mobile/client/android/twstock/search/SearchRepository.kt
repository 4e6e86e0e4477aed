/*
 * Reads and writes search history through the injected DAO, and looks up symbols through
 * TickerListManager locally or ApiClient for international items. Hilt gives one instance per
 * ViewModel scope. Local results become search items built from each ticker. History rows copy an
 * item's name and symbol ids and stamp the current time.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.database.SearchHistoryDao
import com.yahoo.mobile.client.android.twstock.database.SearchHistoryEntity
import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

@ViewModelScoped
class SearchRepository @Inject constructor(
    private val historyDao: SearchHistoryDao,
) {
    suspend fun clearSearchHistory() {
        historyDao.deleteAll()
    }

    suspend fun getHistory(maxCount: Int): List<SearchHistoryEntity> {
        return historyDao.getHistory(maxCount)
    }

    suspend fun getSearchResult(
        keyword: String,
        excludeWarrantFusaTwop: Boolean = false
    ): List<YSSearchItem> {
        // The default false runs the full ticker search. True switches to
        // searchTickerExcludeWarrantFusaTwop with the same keyword.
        val searchResult = if (!excludeWarrantFusaTwop) {
            TickerListManager.searchTicker(keyword)
        } else {
            TickerListManager.searchTickerExcludeWarrantFusaTwop(keyword)
        }

        // A null lookup is treated as no matches. Tickers with a null name are dropped, so three
        // tickers with one unnamed yield two items.
        return (searchResult ?: emptyList()).map { ticker: TickerEntity ->
            val symbol = YSSymbol.create(ticker)
            val name = ticker.name
            name?.let { YSSearchItem(symbol, it) }
        }.filterNotNull()
    }

    suspend fun insertAllSearchHistory(ysSearchItems: List<YSSearchItem>) {
        // Each row reads System.currentTimeMillis() in its own map step, so timestamps within one
        // batch can differ slightly.
        val searchHistoryList = ysSearchItems.map {
            SearchHistoryEntity(
                name = it.name,
                yahooId = it.ysSymbol.yahooId,
                systexId = it.ysSymbol.systexId,
                serviceType = it.ysSymbol.serviceType,
                quoteType = it.ysSymbol.quoteType,
                timestamp = System.currentTimeMillis(),
            )
        }

        // All rows are handed to the DAO in a single insertAll call rather than one insert per
        // item.
        historyDao.insertAll(searchHistoryList)
    }

    suspend fun insertSearchHistory(ysSearchItem: YSSearchItem) {
        historyDao.insert(
            SearchHistoryEntity(
                name = ysSearchItem.name,
                yahooId = ysSearchItem.ysSymbol.yahooId,
                systexId = ysSearchItem.ysSymbol.systexId,
                serviceType = ysSearchItem.ysSymbol.serviceType,
                quoteType = ysSearchItem.ysSymbol.quoteType,
                timestamp = System.currentTimeMillis()
            )
        )
    }

    suspend fun searchIntlItem(keyword: String): IntlSearchResult {
        return ApiClient.searchIntlItem(keyword)
    }
}
