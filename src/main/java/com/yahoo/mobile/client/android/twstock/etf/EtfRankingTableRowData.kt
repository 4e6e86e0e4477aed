package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

/**
 * Data class for the ETF ranking table row
 * Contains a QuoteBasic instance, the value the ranking is based on and whether the symbol is added
 */
data class EtfRankingTableRowData(
    val quoteBasic: QuoteBasic,
    val rankingTargetValue: Double?,
    val isAdded: Boolean = false
) : QuoteRegistryManager.SymbolProvider {
    /**
     * Exposes the quote's symbol so the row can be registered with QuoteRegistryManager for live
     * updates.
     */
    override val symbol: YSSymbol
        get() = quoteBasic.symbol
}
