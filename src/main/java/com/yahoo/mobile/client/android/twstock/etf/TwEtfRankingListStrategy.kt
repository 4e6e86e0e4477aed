/*
 * Bridges the ranking view model to a QuoteRegistryManager: rows are registered as symbol
 * providers, observing and scroll position are passed through, and quotes with a last price come
 * back to the callback as rows.
 */
package com.yahoo.mobile.client.android.twstock.etf

import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

class TwEtfRankingListStrategy : EtfRankingListViewModel.QuoteUpdateStrategy {

    private val quoteRegistryManager = QuoteRegistryManager {
        // Quotes that are null or have no last price are dropped; emitted rows carry a null
        // rankingTargetValue and the default isAdded of false.
        val quote = it?.takeIf { quote -> quote.lastPrice != null } ?: return@QuoteRegistryManager

        quoteUpdateCallback?.invoke(
            EtfRankingTableRowData(quoteBasic = quote.toQuoteBasic(), rankingTargetValue = null)
        )
    }


    override fun setRowData(rowDataList: List<EtfRankingTableRowData>) {
        // Clearing first drops providers from any earlier list before the new rows are registered.
        quoteRegistryManager.clearSymbolProviders()
        quoteRegistryManager.setSymbolProviders(rowDataList, false)
    }

    override fun clearSymbolProviders() {
        quoteRegistryManager.clearSymbolProviders()
    }


    override fun startObserving() {
        quoteRegistryManager.startObserving()
    }


    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * Stays null until setQuoteUpdateCallback runs, so quotes arriving before then are discarded.
     */
    private var quoteUpdateCallback: ((EtfRankingTableRowData) -> Unit)? = null

    override fun setQuoteUpdateCallback(callback: (EtfRankingTableRowData) -> Unit) {
        quoteUpdateCallback = callback
    }

    override fun updateObservePosition(position: Int) {
        quoteRegistryManager.updateObservePosition(position)
    }

}
