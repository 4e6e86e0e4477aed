/*
 * Builds holding rows from the latest cached quote for each symbol and keeps them current by
 * passing quote pushes to a callback. createRowItemList skips holdings without a symbol. Where no
 * quote is cached, it uses a Quote built from the symbol alone. It registers the rows with
 * QuoteRegistryManager only on the first build. Scroll position and start and stop calls are
 * passed on to the registry.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.model.HoldingRowItem

class TwHoldingsQuoteUpdateStrategy : HoldingsViewModel.QuoteUpdateStrategy {

    private var quoteUpdateCallback: ((ysSymbol: YSSymbol, quoteBasic: QuoteBasic) -> Unit)? = null

    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        quote?.lastPrice?.let {
            quoteUpdateCallback?.invoke(quote.ysSymbol, quote.toQuoteBasic())
        }
    }

    override suspend fun createRowItemList(
        holdings: List<Holding>,
        isFirstTimeCreate: Boolean
    ): List<HoldingRowItem> {

        val items: MutableList<HoldingRowItem> = mutableListOf()

        holdings.forEach { holding ->
            holding.symbol?.let {
                val ysSymbol = YSSymbol.create(it)
                val quote = QuoteManager.service.getQuoteLiveData(ysSymbol).value
                    ?: Quote(ysSymbol)
                val quoteBasic = quote.toQuoteBasic()
                items.add(HoldingRowItem(holding, quoteBasic))
            }
        }

        // Later rebuilds do not register their rows again.
        if (isFirstTimeCreate) {
            quoteRegistryManager.setSymbolProviders(items)
        }

        return items
    }

    /**
     * The scroll position becomes the registry's observe position.
     */
    override fun updateScrollPosition(scrollPosition: Int) {
        quoteRegistryManager.updateObservePosition(scrollPosition)
    }

    override fun setQuoteUpdateCallback(callback: (ysSymbol: YSSymbol, quoteBasic: QuoteBasic) -> Unit) {
        quoteUpdateCallback = callback
    }

    override fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    companion object {
        private val TAG = TwHoldingsQuoteUpdateStrategy::class.java.simpleName
    }
}
