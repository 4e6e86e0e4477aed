/*
 * Holds the quote rows and the last-update text for one international market tab, exposed as
 * StateFlows for the UI to collect. loadInitSymbolList first fills the list with name-only
 * placeholder rows built from the market's configured symbols. startUpdateJob then fetches live
 * quotes from the repository every minute, replaces the list wholesale and stamps the update time.
 * stopUpdateJob cancels that polling loop, and updateStarStatus patches one row's portfolio flag
 * without refetching. Factory supplies the market, so each tab gets its own instance.
 */
package com.yahoo.mobile.client.android.twstock.intlmarket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem
import com.yahoo.mobile.client.android.twstock.repository.QuoteRepository
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.share.logging.Log

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class IntlMarketListViewModel(
    private val intlMarket: IntlMarketFragment.IntlMarket,
    private val repository: QuoteRepository = QuoteRepository()
) : ViewModel() {
    companion object {
        private val TAG = IntlMarketListViewModel::class.java.simpleName
        /**
         * One minute, that is 60,000 ms, between quote refreshes in startUpdateJob.
         */
        private val UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1)
    }

    private val _displayList = MutableStateFlow<List<QuoteListItem>>(emptyList())
    val displayList: StateFlow<List<QuoteListItem>> = _displayList

    /**
     * Stays empty until the first successful live load sets the formatted timestamp.
     */
    private val _updateTime = MutableStateFlow<String>("")
    val updateTime: StateFlow<String> = _updateTime

    // Only initial quote list items
    private fun getInitQuoteListItem(symbol: YSSymbol, name: String): QuoteListItem {
        val quoteBasic = QuoteBasic(symbol = symbol, name = name)
        return QuoteListItem.Quote(
            quoteBasic = quoteBasic,
            isAdded = false
        )
    }

    /**
     * Handle to the polling loop, kept so startUpdateJob and stopUpdateJob can cancel it.
     */
    private var loadDataJob: Job? = null

    // load real-time quotes for international markets
    private fun loadIntlQuotes(loadCompleteCallback: (() -> Unit)? = null) {
        // On failure the error is logged and the callback still fires, so a caller waiting for
        // completion is not left hanging, while the list and update time keep their previous
        // values.
        val coroutineExceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
                loadCompleteCallback?.invoke()
            }
        viewModelScope.launch(coroutineExceptionHandler) {
            val symbolsId = intlMarket.symbols.map { it.id }.toTypedArray()
            val quoteList = repository.getIntlSymbolQuotes(symbolsId)
            // Rebuilds the whole list from the response. Quotes that toQuoteBasic cannot convert
            // are dropped, and when a configured symbol id matches quote.symbol, its name replaces
            // the name from the quote.
            _displayList.value = quoteList.mapNotNull { quote ->
                val quoteInfoName =
                    intlMarket.symbols.firstOrNull { it.id == quote.symbol }?.name
                val basic = quote.toQuoteBasic()?.let {
                    quoteInfoName?.let { name ->
                        it.copy(name = name)
                    } ?: it
                }
                basic?.let {
                    QuoteListItem.Quote(
                        quoteBasic = basic,
                        isAdded = PortfolioManager.isInPortfolios(basic.symbol)
                    )
                }
            }
            _updateTime.value = string(R.string.intl_update_time, now("yyyy/MM/dd HH:mm:ss"))
            loadCompleteCallback?.invoke()
        }
    }

    // load initial symbol list
    fun loadInitSymbolList() {
        val coroutineExceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        viewModelScope.launch(coroutineExceptionHandler) {
            val infoList = intlMarket.symbols
            val symbols: List<YSSymbol> = infoList.map {
                YSSymbol.create(it.id)
            }
            val names: List<String> = infoList.map {
                it.name
            }
            // Placeholders are set only when nothing is shown yet, so calling this again does not
            // wipe live quotes that are already loaded.
            if (_displayList.value.isEmpty()) {
                // zip pairs symbols and names by index, and both lists come from the same source
                // list, so no entry is lost.
                _displayList.value =
                    symbols.zip(names) { symbol, name ->
                        getInitQuoteListItem(symbol, name)
                    }
            }
        }
    }


    fun startUpdateJob(loadCompleteCallback: (() -> Unit)? = null) {
        // Cancelling first keeps only one polling loop alive when this is called repeatedly.
        loadDataJob?.cancel()
        val coroutineExceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        loadDataJob = viewModelScope.launch(coroutineExceptionHandler) {
            while (true) {
                // loadIntlQuotes launches its own coroutine and returns at once, so the one-minute
                // wait counts from the request, not from its completion.
                loadIntlQuotes(loadCompleteCallback)
                // load again after 1 minute
                delay(UPDATE_INTERVAL)
            }
        }
    }

    fun stopUpdateJob() {
        loadDataJob?.cancel()
    }

    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        // If the symbol is absent, indexOfFirst gives -1, getOrNull returns null and the method
        // returns unchanged; rows that are not Quote are also left alone.
        val findIndex = _displayList.value.indexOfFirst { it.symbol == item }
        val findItem = _displayList.value.getOrNull(findIndex) as? QuoteListItem.Quote ?: return
        val updateItem = findItem.copy(isAdded = isAdded)
        // A new list is assigned rather than the old one mutated, so the StateFlow sees a
        // different value and emits it.
        val updateList = _displayList.value.toMutableList()
        updateList[findIndex] = updateItem
        _displayList.value = updateList
    }

    class Factory(private val intlMarket: IntlMarketFragment.IntlMarket) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every requested class gets an IntlMarketListViewModel built with the default
            // QuoteRepository.
            return IntlMarketListViewModel(intlMarket) as T
        }
    }
}
