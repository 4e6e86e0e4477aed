/*
 * Converts one international search result item into a YSSearchItem, or returns null when a
 * required field is missing or its service or quote type cannot be classified.
 */
@file:JvmName("SearchViewModelKt")

package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils

fun IntlSearchResult.Result.Item.toYSSearchItem(): YSSearchItem? {
    val serviceType = SystexUtils.getIntlSearchItemServiceType(this)
    // The name lookup by symbol wins, then the raw _name; with neither, the item is dropped.
    val name = symbol?.let { SystexUtils.getIntlSearchItemName(it) } ?: _name ?: return null
    val symbol = symbol ?: return null
    val typeId = typeId ?: return null

    val quoteType = SystexUtils.getIntlSearchItemTypeByTypeId(typeId) ?: return null
    // Undefined types also reject the item, so YSSymbol.create only sees fully classified symbols.
    if (serviceType == ServiceType.Undefined || quoteType == QuoteType.Undefined) {
        return null
    }
    return YSSearchItem(YSSymbol.create(symbol, serviceType, quoteType), name)
}
