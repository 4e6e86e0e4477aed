/*
 * Wraps a holding with its basic quote and exposes the quote's symbol, so the row serves as a
 * symbol provider for the quote registry.
 */
package com.yahoo.mobile.client.android.twstock.view.model

import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class HoldingRowItem(
        val holding: Holding,
        val quoteBasic: QuoteBasic
) : QuoteRegistryManager.SymbolProvider {

    /**
     * Taken from quoteBasic, not from holding.
     */
    override val symbol: YSSymbol
        get() = quoteBasic.symbol
}
