/*
 * Holds the data for one row of the newly launched list.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

/**
 * listingDate may be null, while the symbol, quote and star status are always present.
 */
data class NewlyLaunchedListUiModel(
    val listingDate: String?,
    val ysSymbol: YSSymbol,
    val quoteBasic: QuoteBasic,
    val starStatus: StarStatus,
) : QuoteRegistryManager.SymbolProvider {
    override val symbol: YSSymbol get() = ysSymbol
}
