/*
 * Drives an option chain table: refresh loads one tab per expiry month, and refreshTab fills a tab
 * with rows that pair a call and a put at each strike price, then subscribes to their quotes. Live
 * quotes from quoteRegistryManager are queued in updateItemList and merged in batches by
 * submitQuotesUpdate into the tab at observeTabIndex. The first symbol's related symbol is
 * observed separately to publish currentPrice. refreshTab does nothing until refresh has produced
 * a Success state. Each refreshTab stops the previous subscriptions before starting new ones, and
 * onCleared stops them too.
 */
package com.yahoo.mobile.client.android.twstock.futureoption.option

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.futureoption.FutureOptionRepository
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.SymbolWithQuote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class OptionTableViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: FutureOptionRepository,
    private val tickerListManager: TickerListManager,
    private val quoteService: QuoteService,
) : ViewModel() {

    /**
     * Construction throws IllegalArgumentException when the saved state lacks this argument, so
     * the screen must always pass it.
     */
    private val sectorId: String = requireNotNull(handle.get<String>("ARG_SECTOR_ID"))
    private val _uiState = MutableStateFlow<State<OptionTableUiModel>>(State.Loading)
    val uiState = _uiState.asStateFlow()

    private val _currentPrice = MutableStateFlow<Double?>(null)
    val currentPrice = _currentPrice.asStateFlow()

    /**
     * Pending quotes for the next batch; an empty list means no flush is scheduled, which is how
     * the callback below decides whether to launch one.
     */
    internal val updateItemList = mutableListOf<OptionTableUiModel.Quote>()
    /**
     * Null quotes are dropped. The first quote into an empty queue schedules a flush 500 ms later,
     * and later quotes only append, so a burst of updates becomes a single uiState emission.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        quote ?: return@QuoteRegistryManager
        val uiQuote = quote.toQuote()
        // Collect updates for a short while and submit them in one batch
        if (updateItemList.isEmpty()) {
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }) {
                delay(500)
                submitQuotesUpdate()
                // The queue is cleared even when submitQuotesUpdate returned early, so quotes that
                // could not be applied are discarded.
                updateItemList.clear()
            }
        }
        updateItemList.add(uiQuote)
    }
    /**
     * Index of the tab whose rows receive live quote merges; it is set only after that tab's rows
     * load successfully.
     */
    private var observeTabIndex: Int = 0

    private var relatedSymbolQuoteLiveData: QuoteService.QuoteLiveData? = null
    private val updateCurrentPriceThrottle = throttleLatest<Double>(coroutineScope = viewModelScope) {
        _currentPrice.value = it
    }
    /**
     * Quotes without a lastPrice are ignored; prices go through the throttle rather than straight
     * into _currentPrice.
     */
    private val relatedSymbolQuoteObserver = Observer<Quote> {
        val price = it?.lastPrice ?: return@Observer
        updateCurrentPriceThrottle(price)
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the observeForever observer here keeps the LiveData from holding this ViewModel
        // after it is cleared.
        stopObserving()
    }

    /**
     * Builds a quote that carries only the symbol, with no price data. It yields null when the id
     * is missing or unknown to tickerListManager, which leaves that side of the row empty.
     */
    private suspend fun SymbolWithQuote.toQuote(): OptionTableUiModel.Quote? {
        val entity = id?.let { tickerListManager.getTickerEntityById(it) } ?: return null
        return OptionTableUiModel.Quote(
            ysSymbol = YSSymbol.create(tickerEntity = entity),
        )
    }

    /**
     * Works on copies of the tab list and row list and publishes a new Success, so collectors see
     * a new value instead of an in-place change.
     */
    internal fun submitQuotesUpdate() {
        val newTabs = _uiState.value.getOrNull()?.tabs?.toMutableList() ?: return
        val currentList = newTabs.getOrNull(observeTabIndex)?.state?.getOrNull() ?: return
        // 有 quote 和當前的 list，更新新的報價
        val newList = currentList.toMutableList()
        // Quotes are applied in queue order, so a later quote for the same symbol overwrites an
        // earlier one; quotes that match no row are skipped.
        updateItemList.forEach { quote ->
            val i = newList.indexOfFirst {
                it.callSymbolQuote?.ysSymbol == quote.ysSymbol || it.putSymbolQuote?.ysSymbol == quote.ysSymbol
            }
            if (i >= 0) {
                val row = newList[i]
                // A symbol that matches the call side updates the call; otherwise the match must
                // be the put side.
                if (row.callSymbolQuote?.ysSymbol == quote.ysSymbol) {
                    newList[i] = row.copy(callSymbolQuote = quote)
                } else {
                    newList[i] = row.copy(putSymbolQuote = quote)
                }
            }
        }
        newTabs[observeTabIndex] = newTabs[observeTabIndex].copy(state = State.Success(newList.toList()))
        _uiState.value = State.Success(OptionTableUiModel(tabs = newTabs.toList()))
    }

    fun refresh() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _uiState.value = State.createError(throwable)
        }) {
            // Sectors without an id or an expiry time produce no tab. The expiry is in seconds and
            // formatted as the month number, for example "M" for the option_month string.
            val result = repository.getOptionSectors(sectorId).mapNotNull {
                val tabId = it.id ?: return@mapNotNull null
                val title = it.expiryTime?.let { time ->
                    string(
                        R.string.option_month,
                        getFormattedTimeFromLongSecond(time.toLong(), "M"),
                    )
                } ?: return@mapNotNull null
                OptionTableUiModel.Tab(id = tabId, title = title)
            }
            _uiState.value = State.Success(OptionTableUiModel(tabs = result))
        }
    }

    /**
     * The tab list is copied when this is called, and that copy is what later gets published.
     */
    fun refreshTab(tab: OptionTableUiModel.Tab) {
        val uiModel = _uiState.value.getOrNull() ?: return
        val tabs = uiModel.tabs?.toMutableList() ?: return

        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            val errorState = State.createError(throwable)
            // Only the requested tab is marked as an error; the overall state stays Success, so
            // other tabs remain usable.
            tabs.indexOfFirst { it.id == tab.id }.let { index ->
                if (index >= 0) {
                    tabs[index] = tab.copy(state = errorState)
                }
            }
            _uiState.value = State.Success(OptionTableUiModel(tabs = tabs))
        }) {
            // The old subscriptions are stopped first so that quotes for the previous tab's
            // symbols are not merged into the new rows.
            stopObserving()
            val symbols = repository.getOptionSymbols(tab.id)
            // Symbols are grouped by strike price and null strikes are dropped. For each strike,
            // the first CALL and first PUT become the row's two sides.
            val rows = symbols.groupBy {
                it?.strikePrice
            }.mapNotNull {
                val strikePrice = it.key ?: return@mapNotNull null
                val callSymbol = it.value.firstOrNull { symbol ->
                    symbol?.optionType == "CALL"
                }?.toQuote()
                val putSymbol = it.value.firstOrNull { symbol ->
                    symbol?.optionType == "PUT"
                }?.toQuote()
                OptionTableUiModel.Row(
                    strikePrice = strikePrice,
                    callSymbolQuote = callSymbol,
                    putSymbolQuote = putSymbol,
                )
            }

            val index = tabs.indexOfFirst { it.id == tab.id }
            if (index >= 0) {
                tabs[index] = tab.copy(state = State.Success(rows))
                observeTabIndex = index
            }

            // Rows are published before subscribing, so incoming quotes always find a list to
            // merge into.
            _uiState.value = State.Success(OptionTableUiModel(tabs = tabs))

            // 要監聽 rows 的
            quoteRegistryManager.setSymbolProviders(rows.flatMap { listOfNotNull(it.putSymbolQuote, it.callSymbolQuote) }, false)
            // 要監聽 relatedSymbol
            val relatedSymbol = symbols.firstOrNull()?.relatedSymbol
            if (relatedSymbol != null) {
                val relatedEntity = tickerListManager.getTickerEntityById(relatedSymbol)
                if (relatedEntity != null) {
                    relatedSymbolQuoteLiveData = quoteService.getQuoteLiveData(YSSymbol.create(tickerEntity = relatedEntity))
                }
            }
            // This also observes any relatedSymbolQuoteLiveData kept from an earlier tab when the
            // new symbols have no resolvable related symbol.
            startObserving()
        }
    }

    fun startObserving() {
        quoteRegistryManager.startObserving()
        relatedSymbolQuoteLiveData?.observeForever(relatedSymbolQuoteObserver)
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
        relatedSymbolQuoteLiveData?.removeObserver(relatedSymbolQuoteObserver)
    }

    /**
     * The scroll position is doubled because each row adds up to two symbols, put then call, to
     * the provider list; for example row 3 maps to index 6.
     */
    fun updateScrollPosition(scrollPosition: Int) {
        quoteRegistryManager.updateObservePosition(scrollPosition * 2)
    }

    private fun Quote.toQuote(): OptionTableUiModel.Quote {
        return OptionTableUiModel.Quote(
            ysSymbol = ysSymbol,
            lastPrice = lastPrice,
            priceFluctuation = priceFluctuation,
            bid = stats?.firstBidPrice,
            ask = stats?.firstAskPrice,
            volume = volume,
            openInterest = stats?.openInterest,
            formatType = formatType,
            priceToChange = { d: Double ->
                if (closePrice == null) {
                    Quote.Change.Even
                } else if (d == upLimitPrice) {
                    Quote.Change.UpLimit
                } else if (d == downLimitPrice) {
                    Quote.Change.DownLimit
                } else if (d > closePrice!!) {
                    Quote.Change.Up
                } else if (d < closePrice!!) {
                    Quote.Change.Down
                } else {
                    Quote.Change.Even
                }
            },
        )
    }

    companion object {
        private val TAG = OptionTableViewModel::class.java.simpleName
    }
}
