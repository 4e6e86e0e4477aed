/*
 * One row of the sector symbols list: the symbol's quote, whether a portfolio holds it, and the
 * holder and fundamental data loaded for the other modes.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.model.SymbolWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolWithHolders
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

data class SectorSymbolsItem(
    val quote: QuoteBasic,
    val isInPortfolio: Boolean,
    val symbolWithHolder: SymbolWithHolders?,
    val symbolWithFundamentals: SymbolWithFundamentals?
) : QuoteRegistryManager.SymbolProvider {
    override val symbol: YSSymbol
        get() = quote.symbol
    val quoteBasic: QuoteBasic
        get() = quote
    val isAdded: Boolean
        get() = isInPortfolio
}
