/*
 * Drives the holding table for a cloud portfolio of international symbols. It loads the portfolio,
 * shows placeholder rows for its holdings, then polls quotes once a minute and publishes formatted
 * rows, sorted when a sort is chosen. updatePortfolio starts the polling job, and update fetches
 * and caches quotes. updateHoldingList sorts the quotes by the column named in
 * currentSortingMethod and maps each quote to cells for the DefaultIntlView fields.
 * sortHoldingList re-sorts the cache without fetching, so it does nothing until one fetch has
 * succeeded.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.repository.QuoteRepository
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.TimeUnit
import kotlin.comparisons.compareValues
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class IntlCloudPortfolioListViewModel(
    portfolioId: Int,
    initialSortingMethod: SortingMethod?,
    private val portfolioManager: PortfolioManager = PortfolioManager,
    private val repository: QuoteRepository = QuoteRepository()
) : CloudPortfolioListViewModel(portfolioId, initialSortingMethod) {
    init {
        // Titles follow the DefaultIntlView field order, and only the title whose index equals the
        // initial sort key gets a direction; the rest get null. For example, keyIndex 2 with
        // descending marks the third title true.
        _holdingTableColumnTitles.value = ViewMode.DefaultIntlView.customFields.mapIndexed { index, field ->
            HoldingTableColumnTitleData(
                field,
                initialSortingMethod?.takeIf { it.keyIndex == index }?.isDescending
            )
        }
    }

    companion object {
        val TAG: String = IntlCloudPortfolioListViewModel::class.java.simpleName

        /**
         * 60,000 ms between quote fetches in the polling loop.
         */
        private val UPDATE_INTERVAL: Long = TimeUnit.MINUTES.toMillis(1)
    }

    /** Formatted stats of a quote shown in the holding table columns. */
    private data class IntlStats(
        val bid: String? = null,
        val bidChange: Quote.Change? = null,
        val ask: String? = null,
        val askChange: Quote.Change? = null,
        val open: String? = null,
        val openChange: Quote.Change? = null,
        val high: String? = null,
        val highChange: Quote.Change? = null,
        val low: String? = null,
        val lowChange: Quote.Change? = null,
        val close: String? = null,
        val volume: String? = null
    )

    /**
     * Kept so that updatePortfolio and stopObserving can cancel the running polling loop before
     * another one starts.
     */
    private var updateJob: Job? = null

    /**
     * Last successfully fetched quotes, replaced on each fetch and read by sortHoldingList.
     */
    private var cachedQuoteList: List<IntlSymbolQuote> = emptyList()

    /**
     * Holdings with no symbol, or whose symbol YSSymbol.create rejects, are dropped through
     * return@let null, so the result can be shorter than the holdings.
     */
    private suspend fun getInitListItem(portfolio: Portfolio): List<QuoteBasic> {
        return portfolio.holding.orEmpty().mapNotNull {
            it.symbol?.let { symbol ->
                QuoteBasic(
                    symbol = YSSymbol.create(symbol) ?: return@let null,
                    name = it.symbolName
                )
            }
        }
    }

    private suspend fun getQuoteList(symbol: List<String>): List<IntlSymbolQuote> {
        return repository.getIntlSymbolQuotes(symbols = symbol.toTypedArray())
    }

    /**
     * Field names here must match those in toTableData. An unknown name yields null, which sorts
     * as a missing value.
     */
    private fun IntlSymbolQuote.getSortingValue(key: String): Double? = when (key) {
        "changePercent" -> changePercent?.raw
        "change" -> change?.raw
        "volume" -> volume?.raw

        "regularMarketOpen" -> openPrice?.raw
        "ask" -> ask?.raw
        "bid" -> bid?.raw
        "price" -> price?.raw
        "regularMarketDayLow" -> dayLowPrice?.raw
        "regularMarketDayHigh" -> dayHighPrice?.raw
        "regularMarketPreviousClose" -> previousClose?.raw
        else -> null
    }

    private fun IntlSymbolQuote.getStats(): IntlStats {
        // A value below the previous close is Down, above it is Up, and equal or null is Even. A
        // missing previous close counts as 0.0, so any positive value then reads as Up. For
        // example, a bid of 101 against a close of 100 gives Up.
        fun IntlSymbolQuote.getChange(value: Double?): Quote.Change {
            return when {
                (value?.compareTo(previousClose?.raw ?: 0.0)
                    ?: 0) < 0 -> Quote.Change.Down
                (value?.compareTo(previousClose?.raw ?: 0.0) ?: 0) > 0 -> Quote.Change.Up
                else -> Quote.Change.Even
            }
        }
        return IntlStats(
            bid = bid?.fmt,
            bidChange = getChange(bid?.raw),
            ask = ask?.fmt,
            askChange = getChange(ask?.raw),
            open = openPrice?.fmt,
            openChange = getChange(openPrice?.raw),
            high = dayHighPrice?.fmt,
            highChange = getChange(dayHighPrice?.raw),
            low = dayLowPrice?.fmt,
            lowChange = getChange(dayLowPrice?.raw),
            close = previousClose?.fmt,
            volume = volume?.fmt
        )
    }

    /**
     * Maps QuoteBasic data into data entities for table to use.
     */
    private fun QuoteBasic.toTableData(
        stats: IntlStats?,
        customField: CustomField
    ): TickersTableDataType? {
        // An unknown field gives null and the caller drops that cell, so a row can have fewer
        // cells than there are columns. Previous close is always Even because it is the reference
        // value.
        return when (customField.name) {
            "changePercent" -> TickersTableDataType.ChangePercent(
                netChangePercentage = formattedChangePercentage,
                flag = changeFlag
            )
            "change" -> TickersTableDataType.Change(
                priceFluctuation = formattedFluctuation,
                flag = changeFlag
            )
            "volume" -> TickersTableDataType.Text(stats?.volume)
            "regularMarketOpen" -> TickersTableDataType.NoLimitPrice(stats?.open, stats?.openChange)
            "ask" -> TickersTableDataType.NoLimitPrice(stats?.ask, stats?.askChange)
            "bid" -> TickersTableDataType.NoLimitPrice(stats?.bid, stats?.bidChange)
            "price" -> TickersTableDataType.NoLimitPrice(formattedPrice, changeFlag)
            "regularMarketDayLow" -> TickersTableDataType.NoLimitPrice(stats?.low, stats?.lowChange)
            "regularMarketDayHigh" -> TickersTableDataType.NoLimitPrice(stats?.high, stats?.highChange)
            "regularMarketPreviousClose" -> TickersTableDataType.NoLimitPrice(stats?.close, Quote.Change.Even)
            else -> null
        }
    }

    private suspend fun update(symbols: List<String>) {
        // runCatching absorbs a failed fetch, so the loop keeps polling and the cache and shown
        // rows stay as they were.
        runCatching {
            val quotes = getQuoteList(symbols)

            // The cache is set before publishing, so a later sort request works on the same quotes
            // that are shown.
            cachedQuoteList = quotes
            updateHoldingList(quotes, false)
        }
    }

    private fun updateHoldingList(quotes: List<IntlSymbolQuote>, isSorted: Boolean) {
        val sortingMethod = currentSortingMethod
        // The sort key index points into the title list, so titles and sorting must share the same
        // field order.
        val customFields = _holdingTableColumnTitles.value
        // With no sorting method, an out-of-range index or an unnamed column, quotes keep their
        // fetch order.
        val sortedQuotes = sortingMethod?.let {
            customFields.getOrNull(sortingMethod.keyIndex)?.customField?.name?.let { name ->
                if (sortingMethod.isDescending) {
                    // Descending compares o2 to o1. compareValues ranks null lowest, so quotes
                    // without a value also end up last here.
                    quotes.sortedWith { o1, o2 ->
                        compareValues(
                            o2.getSortingValue(name),
                            o1.getSortingValue(name)
                        )
                    }
                } else {
                    // Ascending with nulls last, so the values 3, null and 1 come out as 1, 3,
                    // null.
                    quotes.sortedWith(
                        compareBy(nullsLast(naturalOrder())) { quote: IntlSymbolQuote ->
                            quote.getSortingValue(name)
                        }
                    )
                }
            }
        } ?: quotes

        // reset is true only for a sort request, while polling refreshes publish with reset false.
        _holdingListState.value = State.Success(
            HoldingTableRowData(
                holdings = sortedQuotes.mapNotNull { quote ->
                    quote.toQuoteBasic()?.let { basic ->
                        val stats = quote.getStats()
                        PortfolioHoldingData(
                            quoteBasic = basic,
                            rowData = ViewMode.DefaultIntlView.customFields.mapNotNull { field ->
                                basic.toTableData(stats, field)
                            }
                        )
                    }
                },
                reset = isSorted
            )
        )
    }

    override fun sortHoldingList() {
        // Before any fetch succeeds there is nothing to sort, and the next poll applies the
        // current sorting method anyway.
        if (cachedQuoteList.isEmpty()) {
            return
        }
        updateHoldingList(cachedQuoteList, true)
    }

    override fun stopObserving() {
        updateJob?.cancel()
    }

    override fun updatePortfolio() {
        updateJob?.cancel()
        // Exceptions that escape the coroutine, such as those from loading the portfolio, become
        // an error state, with NoConnectivityException mapped to NetworkUnavailable, and the
        // refresh callback still fires. Quote fetch failures are caught in update and never reach
        // this handler.
        updateJob = viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                _holdingListState.value =
                    State.Error(
                        if (throwable is NoConnectivityException) {
                            Error.NetworkUnavailable
                        } else {
                            Error.Default
                        }
                    )
                refreshCompleteCallback?.invoke()
                Log.e(TAG, throwable)
            }
        ) {
            val portfolio = portfolioManager.tryGetPortfolio(portfolioId)
            _portfolioTitleState.value = portfolio?.portfolioName.orEmpty()
            updatePortfolioInfo(portfolio)
            // A null portfolio gives an empty list and therefore the NoPortfolioSymbol error.
            val quoteList = portfolio?.let { getInitListItem(it) }.orEmpty()
            if (quoteList.isEmpty()) {
                _holdingListState.value = State.Error(CloudPortfolioListFragment.NoPortfolioSymbol)
                return@launch
            } else {
                // Placeholder rows without cells are shown only when no successful state exists
                // yet, so a refresh does not blank rows already shown.
                if (_holdingListState.value.getOrNull() == null) {
                    _holdingListState.value = State.Success(
                        HoldingTableRowData(
                            holdings = quoteList.map { quote ->
                                PortfolioHoldingData(quoteBasic = quote, rowData = emptyList())
                            },
                            reset = false
                        )
                    )
                }
            }
            // Runs until the job is cancelled. Symbols without a yahooId are skipped on each
            // fetch.
            while (true) {
                update(quoteList.mapNotNull { it.symbol.yahooId })
                delay(UPDATE_INTERVAL)
            }
        }
        // Called right after launch, not when data arrives, so the refresh indicator ends before
        // the first fetch completes.
        refreshCompleteCallback?.invoke()
    }

    override fun updateViewMode() {
    }
}
