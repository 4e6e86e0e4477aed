/*
 * Builds multi-select search rows from existing rows, search history or search results, and tags
 * each symbol as selected, selectable or disabled. All three public transforms share one status
 * rule that compares a symbol against the selected set. History rows are first resolved into
 * symbols: Taiwan services are looked up in the ticker list, and other services are built straight
 * from the stored id.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.database.SearchHistoryEntity
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

import dagger.hilt.android.scopes.ViewModelScoped

import javax.inject.Inject

@ViewModelScoped
class MultipleSearchStatusUseCase @Inject constructor() {
    /**
     * A symbol in the selected set is always Selected. Otherwise, symbols without hasComparison are
     * Disabled. The rest are UnSelected only when nothing is selected or their twSymbolType
     * matches the first selected symbol. For example, with one symbol of type A selected, an
     * unselected type-B symbol is Disabled.
     */
    private fun getSymbolStatus(
        ysSymbol: YSSymbol,
        selectedSymbolSet: Set<YSSymbol>
    ): MultiSelectSearchUiModel.SearchItem.Status {
        return if (selectedSymbolSet.contains(ysSymbol)) {
            MultiSelectSearchUiModel.SearchItem.Status.Selected
        } else {
            if (ysSymbol.hasComparison.not()) {
                MultiSelectSearchUiModel.SearchItem.Status.Disabled
            } else {
                val selectedSymbol = selectedSymbolSet.firstOrNull()
                if (selectedSymbol == null || ysSymbol.twSymbolType == selectedSymbol.twSymbolType) {
                    MultiSelectSearchUiModel.SearchItem.Status.UnSelected
                } else {
                    MultiSelectSearchUiModel.SearchItem.Status.Disabled
                }
            }
        }
    }

    /**
     * Recomputes only the status of existing rows against the given selected set and keeps each
     * row's search item.
     */
    fun transformCurrentResult(
        searchItems: List<MultiSelectSearchUiModel.SearchItem>,
        selectedSymbolSet: Set<YSSymbol>
    ): List<MultiSelectSearchUiModel.SearchItem> {
        return searchItems.map {
            it.copy(status = getSymbolStatus(it.ysSymbol, selectedSymbolSet))
        }
    }

    suspend fun transformHistoryResult(
        histories: List<SearchHistoryEntity>,
        selectedSymbolSet: Set<YSSymbol>
    ): List<MultiSelectSearchUiModel.SearchItem> {
        // Taiwan tickers for all history ids are fetched in one batch and then matched to each row
        // below.
        val yahooIds = histories.mapNotNull { it.yahooId }
        val twSymbolResult = yahooIds.mapNotNull { TickerListManager.getTickerEntityById(it) }
        // A history entry is dropped when its symbol cannot be resolved, either because its id is
        // missing or because no ticker matches.
        return histories.mapNotNull { history ->
            val symbol = if (ServiceType.twServices.contains(history.serviceType)) {
                twSymbolResult.find { it.id == history.yahooId }?.let { YSSymbol.create(it) }
            } else {
                history.yahooId?.let {
                    YSSymbol.create(
                        id = it,
                        serviceType = history.serviceType,
                        quoteType = history.quoteType
                    )
                }
            }
            symbol?.let {
                MultiSelectSearchUiModel.SearchItem(
                    ysSymbol = it,
                    name = history.name,
                    status = getSymbolStatus(it, selectedSymbolSet)
                )
            }
        }
    }

    fun transformSearchResult(
        searchResults: List<YSSearchItem>,
        selectedSymbolSet: Set<YSSymbol>
    ): List<MultiSelectSearchUiModel.SearchItem> {
        return searchResults.map {
            MultiSelectSearchUiModel.SearchItem(
                ysSymbol = it.ysSymbol,
                name = it.name,
                status = getSymbolStatus(it.ysSymbol, selectedSymbolSet)
            )
        }
    }
}
