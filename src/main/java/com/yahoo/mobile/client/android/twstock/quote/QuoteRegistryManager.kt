/*
 * Keeps one Observer attached to the quote LiveData of a window of symbols taken from an ordered
 * list of SymbolProviders, so a long list streams quotes only for its leading rows. Callers set or
 * append providers. startObserving then attaches the first currentObservePosition symbols, or all
 * of them, and updateObservePosition widens that window as the position grows. observingSymbols
 * records which LiveData the observer is on, so startObserving and updateObservePosition skip
 * symbols already attached. Observations are dropped by stopObserving, clearSymbolProviders or a
 * replacing setSymbolProviders call.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.share.logging.Log
import kotlin.math.min

class QuoteRegistryManager(val quoteObserver: Observer<Quote>) {

    interface SymbolProvider {
        val symbol: YSSymbol?
    }

    companion object {
        private val TAG = QuoteRegistryManager::class.java.simpleName

        const val DEFAULT_OBSERVE_PAGE_SIZE = 20

        const val REGISTER_BUFFER = 10

    }

    private var symbolProviders: List<SymbolProvider> = listOf()


    // index begin from 0
    private var currentObservePosition = DEFAULT_OBSERVE_PAGE_SIZE

    private var isObserving = false

    private val observingSymbols = mutableSetOf<YSSymbol>()

    private fun observe(ysSymbol: YSSymbol) {
        QuoteManager.service.getQuoteLiveData(ysSymbol).observeForever(quoteObserver)
        observingSymbols.add(ysSymbol)
        Log.d(TAG, "observe $ysSymbol")
    }

    private fun removeObserve(ysSymbol: YSSymbol) {
        QuoteManager.service.getQuoteLiveData(ysSymbol).removeObserver(quoteObserver)
        observingSymbols.remove(ysSymbol)
        Log.d(TAG, "remove observe $ysSymbol")

    }

    fun appendSymbolProviders(symbolProviders: List<SymbolProvider>) {
        this.symbolProviders += symbolProviders
    }

    fun clearSymbolProviders() {
        val symbolToRemove = symbolProviders.mapNotNull {
            it.symbol
        }

        symbolToRemove.forEach {
            removeObserve(it)
        }

        symbolProviders = emptyList()
    }

    /**
     * Symbols missing from the new list are detached first, while symbols that stay keep their
     * observation. Restarting therefore only attaches the symbols in the new window that are not
     * attached yet.
     */
    fun setSymbolProviders(
        symbolProviders: List<SymbolProvider>,
        startImmediate: Boolean = true,
        observeAll: Boolean = false
    ) {
        (observingSymbols - symbolProviders.mapNotNull { it.symbol }.toSet()).forEach { removeObserve(it) }
        this.symbolProviders = symbolProviders
        if (startImmediate || isObserving) {
            startObserving(observeAll)
        }
    }

    fun startObserving(observeAll: Boolean = false) {
        isObserving = true

        val lastPosition = if (observeAll) {
            symbolProviders.size
        } else {
            currentObservePosition
        }

        symbolProviders.take(lastPosition).mapNotNull {
            it.symbol
        }.filter {
            !observingSymbols.contains(it)
        }.forEach {
            observe(it)
        }
    }

    fun stopObserving() {
        isObserving = false
        symbolProviders.mapNotNull {
            it.symbol
        }.forEach {
            removeObserve(it)
        }
    }

    /**
     * The window only moves forward. With the window at 20 and 100 providers, position 25 attaches
     * the first min(100, 35) = 35 symbols and stores 25, while position 15 returns at once. When
     * not observing, the position still advances and is used by the next startObserving.
     */
    fun updateObservePosition(position: Int) {

        if (position <= currentObservePosition) return

        if (isObserving) symbolProviders.subList(
            0,
            min(symbolProviders.size, position + REGISTER_BUFFER)
        ).mapNotNull {
            it.symbol
        }.filter {
            !observingSymbols.contains(it)
        }.forEach {
            observe(it)
        }


        currentObservePosition = position
    }

}
