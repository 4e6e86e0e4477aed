/*
 * Queries the search repository for international matches and wraps the outcome in a Result: an
 * exception from the call or from the mapping is caught and returned as Result.Error rather than
 * thrown.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.itemList
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils

/**
 * Searches international items; keeps only items with a known service type.
 */
internal suspend fun SearchViewModel.searchIntlDeferred(keyword: String): Result<List<YSSearchItem>> {
    return try {
        searchRepository.searchIntlItem(keyword = keyword)
            .itemList
            .filter {
                // An item missing its exchange, type id or symbol is dropped before the
                // service-type check runs on it.
                it.exch != null &&
                    it.typeId != null &&
                    it.symbol != null &&
                    SystexUtils.getIntlSearchItemServiceType(it) != ServiceType.Undefined
            }
            .mapNotNull {
                it.toYSSearchItem()
            }
            .let {
                Result.Success(it)
            }
    } catch (e: Exception) {
        Result.Error(e)
    }
}
