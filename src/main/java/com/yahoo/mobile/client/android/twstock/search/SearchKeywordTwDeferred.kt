/*
 * Builds the Taiwan half of a keyword search as a Result of display items. When intlSymbolOnly is
 * set, it returns an empty success without touching any data source. Otherwise a configuration
 * flag picks the data source, items without a Systex id are discarded, and any exception becomes
 * Result.Error.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * Searches Taiwan items, either through the search repository or the quote service.
 */
internal suspend fun SearchViewModel.searchTwDeferred(
    intlSymbolOnly: Boolean,
    keyword: String,
    excludeWarrantFusaTwop: Boolean,
): Result<List<YSSearchItem>> {
    return try {
        if (intlSymbolOnly) {
            Result.Success(emptyList())
        } else {
            val ysSearchItemList = ServiceType.twServices.toList()
                .let {
                    // Only the quote-service path uses the Taiwan service type list passed in
                    // through let; the repository path ignores it. A null answer from either
                    // source becomes an empty list.
                    if (configManager.enableDtSearch) {
                        searchRepository.getSearchResult(
                            keyword = keyword,
                            excludeWarrantFusaTwop = excludeWarrantFusaTwop,
                        )
                    } else {
                        quoteService.getSearchResult(
                            keyword = keyword,
                            serviceTypeList = it,
                            excludeWarrantFusaTwop = excludeWarrantFusaTwop,
                        )
                    }
                }.orEmpty()
                .mapNotNull { searchItem ->
                    val symbolSystexId = searchItem.ysSymbol.systexId
                    // Items lacking a Systex id are skipped, so every returned item has one.
                    when {
                        symbolSystexId == null -> {
                            null
                        }
                        else -> {
                            YSSearchItem(
                                ysSymbol = when {
                                    // Only Twse symbols with no Yahoo id are rebuilt; every other
                                    // symbol, including a Twse one that already has a Yahoo id,
                                    // passes through unchanged.
                                    searchItem.ysSymbol.serviceType == ServiceType.Twse &&
                                        searchItem.ysSymbol.yahooId == null -> {
                                        // Build the symbol from the Systex id when the Yahoo id is missing.
                                        YSSymbol.createFromSystexAndCache(
                                            systexId = symbolSystexId,
                                            serviceType = ServiceType.Twse,
                                        )
                                    }
                                    else -> {
                                        searchItem.ysSymbol
                                    }
                                },
                                name = searchItem.name,
                            )
                        }
                    }
                }
            // An empty list is still a success here, as it is for the intlSymbolOnly branch, so
            // callers cannot tell no matches from a skipped search.
            Result.Success(ysSearchItemList)
        }
    } catch (e: Exception) {
        Result.Error(e)
    }
}
