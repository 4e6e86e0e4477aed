package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

/**
 * This class stores the data needed for binding a row view in Portfolio screen.
 *
 * @param quoteBasic Quote basic data of the holding
 * @param rowData Pre-processed data needed for binding a row view
 */
data class PortfolioHoldingData(
    val quoteBasic: QuoteBasic,
    val rowData: List<TickersTableDataType>
) : QuoteRegistryManager.SymbolProvider {
    /**
     * Delegates to quoteBasic, so rows built from the same quote report the same symbol to
     * QuoteRegistryManager whatever their rowData.
     */
    override val symbol: YSSymbol get() = quoteBasic.symbol
}
