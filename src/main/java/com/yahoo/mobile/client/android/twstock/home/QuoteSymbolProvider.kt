/*
 * Wraps a QuoteBasic so it can be passed where QuoteRegistryManager expects a SymbolProvider,
 * reading the symbol from the wrapped quote on each access.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class QuoteSymbolProvider(val quoteBasic: QuoteBasic) : QuoteRegistryManager.SymbolProvider {
    override val symbol: YSSymbol get() = quoteBasic.symbol
}
