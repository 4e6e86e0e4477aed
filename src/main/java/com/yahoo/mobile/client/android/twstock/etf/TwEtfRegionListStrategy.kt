/*
 * Supplies quotes for an ETF region list. getQuoteListItems builds the first list items from
 * region symbols, setSymbolProviders hands those items to a QuoteRegistryManager, and each later
 * quote with a last price is wrapped with its portfolio flag and sent to the callback. Observing
 * and scroll position are passed straight to the registry manager.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.EtfRegionSymbol
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

class TwEtfRegionListStrategy : EtfRegionListViewModel.QuoteUpdateStrategy {

    private val quoteRegistryManager: QuoteRegistryManager =
        QuoteRegistryManager {
            val quote = it?.takeIf { quote -> quote.lastPrice != null } ?: return@QuoteRegistryManager
            // Portfolio membership is read again on every update, so the flag follows the
            // portfolio as it is when the quote arrives.
            val quoteListItem = QuoteListItem.Quote(quote.toQuoteBasic(), PortfolioManager.isInPortfolios(quote.ysSymbol))
            quoteUpdateCallback?.invoke(quoteListItem)
        }


    override fun setSymbolProviders(symbolProviders: List<QuoteListItem>) {
        quoteRegistryManager.setSymbolProviders(symbolProviders, false)
    }

    override fun clearSymbolProviders() {
        super.clearSymbolProviders()
    }

    override fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * Region symbols with a null id are skipped, and the other items keep their input order.
     */
    override suspend fun getQuoteListItems(symbols: List<EtfRegionSymbol>): List<QuoteListItem> {
        return symbols
            .mapNotNull { regionSymbol ->
                regionSymbol.id?.let { id ->
                    // The ticker is looked up before the symbol is created; its result is not used here
                    TickerListManager.getTickerEntityById(id)
                    YSSymbol.create(id)
                }
            }
            .map { ySymbol ->
                val defaultQuote = Quote(ySymbol, ySymbol.yahooId?.let { TickerListManager.getTickerEntityById(it)?.name } ?: "")
                // Only the LiveData's current value is read, with no observing, so it is null when
                // no quote has been loaded yet.
                val liveQuote = QuoteManager.service.getQuoteLiveData(ySymbol).value
                // A cached quote without a last price counts as missing, and the placeholder is
                // used instead.
                val quote = if (liveQuote?.lastPrice != null) {
                    liveQuote
                } else {
                    defaultQuote
                }
                QuoteListItem.Quote(quote.toQuoteBasic(), PortfolioManager.isInPortfolios(ySymbol))
            }
    }

    /**
     * Stays null until setQuoteUpdateCallback runs, so updates arriving before then are dropped.
     */
    private var quoteUpdateCallback: ((QuoteListItem) -> Unit)? = null

    override fun setQuoteUpdateCallback(callback: (QuoteListItem) -> Unit) {
        quoteUpdateCallback = callback
    }


    override fun updateObservePosition(position: Int) {
        quoteRegistryManager.updateObservePosition(position)
    }

}
