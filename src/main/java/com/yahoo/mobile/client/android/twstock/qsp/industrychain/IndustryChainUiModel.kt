/*
 * Holds a stock's upstream, midstream and downstream symbols for display. Each entry pairs a
 * QuoteBasic with an isAdded flag and exposes its symbol through
 * QuoteRegistryManager.SymbolProvider.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class IndustryChainUiModel(
    val upstreamSymbols: List<Symbol>,
    val midstreamSymbols: List<Symbol>,
    val downstreamSymbols: List<Symbol>,
) {
    data class Symbol(
        val quoteBasic: QuoteBasic,
        val isAdded: Boolean,
    ) : QuoteRegistryManager.SymbolProvider {

        /**
         * Copied once from quoteBasic when the object is built, so it always matches that quote.
         */
        override val symbol: YSSymbol = quoteBasic.symbol
    }
}
