/*
 * Turns a TW-market cloud portfolio into table rows and keeps them current. updatePortfolio
 * fetches the portfolio. updateSymbols then builds one row per holding from cached quotes and
 * advanced data, sorts the rows by the selected column, publishes them, and registers for live
 * quotes. Live quotes are buffered in updateQuoteMap and applied in one batch a second after the
 * first buffered quote by submitQuoteUpdate, which rewrites only quote-derived cells. Column
 * titles come from PortfolioManager.viewMode and must exist before rows, because cells and sort
 * keys are looked up by column index.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.FormattedSortValue
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Maps a quote column name to its cell. Any other name returns null, so callers fall back to
 * advanced data or to the previous cell. Price-like cells take their change flag from
 * quoteBasic.getChange of that price, while the previous close is always Even.
 */
private fun CustomField.getTwQuoteItem(quoteBasic: QuoteBasic): TickersTableDataType? {
    // Index symbols get NoLimitPrice cells instead of Price cells; see getPriceDataType.
    val isIndex =
        quoteBasic.symbol.twSymbolType == TwSymbolType.Index || quoteBasic.symbol.twSymbolType == TwSymbolType.MarketIndex
    return when (name) {
        "changePercent" -> TickersTableDataType.ChangePercent(
            quoteBasic.formattedChangePercentage,
            quoteBasic.changeFlag
        )
        "change" -> TickersTableDataType.Change(quoteBasic.formattedFluctuation, quoteBasic.changeFlag)
        "regularMarketOpen" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.openPrice),
            quoteBasic.stats?.openPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "ask" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.firstAskPrice),
            quoteBasic.stats?.firstAskPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "bid" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.firstBidPrice),
            quoteBasic.stats?.firstBidPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "price" -> getPriceDataType(isIndex, quoteBasic.formattedPrice, quoteBasic.changeFlag)
        "volumeK" -> TickersTableDataType.IntData(quoteBasic.volume)
        "regularMarketDayLow" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.lowPrice),
            quoteBasic.stats?.lowPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "regularMarketDayHigh" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.highPrice),
            quoteBasic.stats?.highPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "regularMarketPreviousClose" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.closePrice),
            Quote.Change.Even
        )
        else -> null
    }
}

/**
 * Only the cell type differs: indexes get NoLimitPrice and other symbols get Price, with the same
 * text and change.
 */
private fun getPriceDataType(isIndex: Boolean, formattedPrice: String?, change: Quote.Change?): TickersTableDataType {
    return if (isIndex) {
        TickersTableDataType.NoLimitPrice(
            formattedPrice,
            change
        )
    } else {
        TickersTableDataType.Price(
            formattedPrice,
            change
        )
    }
}

class TwCloudPortfolioListViewModel(
    portfolioId: Int,
    initialSortingMethod: SortingMethod?
) : CloudPortfolioListViewModel(portfolioId, initialSortingMethod) {

    companion object {
        private val TAG = TwCloudPortfolioListViewModel::class.java.simpleName
    }

    private var portfolio: Portfolio? = null
    /**
     * Holds the latest live quote per symbol since the last flush; a newer quote for the same
     * symbol replaces the older one.
     */
    private val updateQuoteMap = mutableMapOf<YSSymbol, Quote>()
    private val quoteRegistryManager = QuoteRegistryManager {
        it?.run {
            if (lastPrice != null) {
                // The first quote into an empty map schedules a single flush one second later, and
                // quotes arriving in the meantime just join the map. For example, A at 0 ms, B at
                // 300 ms and A again at 600 ms give one flush at about 1000 ms that applies B and
                // the second A. Quotes without a lastPrice are dropped.
                if (updateQuoteMap.isEmpty()) {
                    viewModelScope.launch(
                        CoroutineExceptionHandler { _, exception -> Log.e(TAG, exception) }
                    ) { delay(1000).run { submitQuoteUpdate() } }
                }
                updateQuoteMap[ysSymbol] = it
            }
        }
    }

    /**
     * Columns must exist before any rows are built, because sorting and cells are resolved by
     * column index.
     */
    init {
        updateHoldingTableColumnTitles(initialSortingMethod)
    }

    /**
     * Produces one cell per column, in column order. Quote fields come from getTwQuoteItem; any
     * other field uses the advanced data's formatted text, or the empty-data text when that is
     * missing.
     */
    private fun getRowData(
        customFields: List<CustomField>,
        quoteBasic: QuoteBasic,
        advancedSymbolData: Map<String, FormattedSortValue>
    ): List<TickersTableDataType> =
        customFields.map { field ->
            field.getTwQuoteItem(quoteBasic)
                ?: TickersTableDataType.Text(
                    StringUtils.orDataEmpty(advancedSymbolData[field.name]?.fmt)
                )
        }

    /**
     * Returns the numeric value used to sort by a column key, or null when it is missing or cannot
     * be parsed. Quote keys mirror getTwQuoteItem; other keys use the advanced data's sort value.
     */
    @Suppress("ComplexMethod")
    @VisibleForTesting
    internal fun getSortingValue(
        key: String,
        quoteBasic: QuoteBasic,
        advancedSymbolData: Map<String, FormattedSortValue>
    ): Double? = when (key) {
        // Quote field
        "changePercent" -> quoteBasic.changePercentage?.toDoubleOrNull()

        "change" -> quoteBasic.fluctuation?.toDoubleOrNull()

        "regularMarketOpen" -> quoteBasic.stats?.openPrice

        "ask" -> quoteBasic.stats?.firstAskPrice

        "bid" -> quoteBasic.stats?.firstBidPrice

        "price" -> quoteBasic.price?.toDoubleOrNull()

        "volumeK" -> quoteBasic.volume?.toDouble()

        "regularMarketDayLow" -> quoteBasic.stats?.lowPrice

        "regularMarketDayHigh" -> quoteBasic.stats?.highPrice

        "regularMarketPreviousClose" -> quoteBasic.stats?.closePrice

        // Advance field
        else -> advancedSymbolData[key]?.sort
    }

    @VisibleForTesting
    internal fun submitQuoteUpdate() {
        // Without a successful list there are no rows to patch, so buffered quotes are discarded.
        val oldDataList = _holdingListState.value.getOrNull()?.holdings?.toMutableList() ?: run {
            updateQuoteMap.clear()
            return
        }
        val customFieldList = _holdingTableColumnTitles.value.map { it.customField }
        for (update in updateQuoteMap) {
            val quoteBasic = update.value.toQuoteBasic()
            // Rows are matched by originalId, and a quote for a symbol that is not in the list is
            // skipped.
            val index = oldDataList.indexOfFirst { it.symbol.originalId == quoteBasic.symbol.originalId }
            if (index < 0) {
                continue
            }
            val oldData = oldDataList.getOrNull(index) ?: continue
            oldDataList[index] = oldData.copy(
                quoteBasic = quoteBasic,
                rowData = updateQuoteRowData(
                    authRowData = oldData.rowData,
                    customFields = customFieldList,
                    quoteBasic = quoteBasic
                )
            )
        }
        // Published with reset = false, unlike the reset = true rebuilds from sortHoldingList and
        // updateViewMode.
        _holdingListState.value = State.Success(
            HoldingTableRowData(holdings = oldDataList, reset = false)
        )
        // Clearing happens last, so the next incoming quote finds an empty map and schedules a new
        // flush.
        updateQuoteMap.clear()
    }

    /**
     * Rebuilds one title per view-mode field; a null sortingMethod leaves every column's direction
     * null.
     */
    private fun updateHoldingTableColumnTitles(sortingMethod: SortingMethod?) {
        _holdingTableColumnTitles.value = PortfolioManager.viewMode.customFields.mapIndexed { index, field ->
            HoldingTableColumnTitleData(
                customField = field,
                // Only the selected column carries a sort direction
                isDescending = sortingMethod?.takeIf { it.keyIndex == index }?.isDescending
            )
        }
    }

    /**
     * Recomputes only the quote columns. Every other cell keeps the old cell at the same index, or
     * becomes an empty Text when the old row is shorter, so this relies on the column order being
     * unchanged since the row was built.
     */
    private fun updateQuoteRowData(
        authRowData: List<TickersTableDataType>,
        customFields: List<CustomField>,
        quoteBasic: QuoteBasic
    ): List<TickersTableDataType> =
        customFields.mapIndexed { index, field ->
            field.getTwQuoteItem(quoteBasic) ?: authRowData.getOrNull(index) ?: TickersTableDataType.Text(null)
        }

    /**
     * Builds and publishes the full table. Holdings with no symbol, or with one that
     * YSSymbol.create rejects, are skipped.
     */
    @MainThread
    private suspend fun updateSymbols(portfolio: Portfolio, reset: Boolean) {
        val holdings = portfolio.holding.orEmpty()
        val quoteList = holdings.mapNotNull { it ->
            val symbol = it.symbol ?: return@mapNotNull null
            val ysSymbol = YSSymbol.create(symbol) ?: return@mapNotNull null
            // Uses whatever quote QuoteManager's live data currently holds, or a blank QuoteBasic
            // when nothing is cached yet.
            val quoteBasic = QuoteManager.service
                .getQuoteLiveData(ysSymbol)
                .value
                ?.let { it.toQuoteBasic() }
                ?: QuoteBasic(ysSymbol)
            val advancedSymbolData = it.advancedSymbolData.orEmpty()
            return@mapNotNull quoteBasic to advancedSymbolData
        }

        // A portfolio with no usable holdings yields the NoPortfolioSymbol error and still ends
        // the refresh through refreshCompleteCallback.
        if (quoteList.isEmpty()) {
            _holdingListState.value = State.Error(CloudPortfolioListFragment.NoPortfolioSymbol)
            refreshCompleteCallback?.invoke()
            return
        }

        // The sort key is the name of the column at keyIndex. A null method, or an index outside
        // the columns, keeps the holding order.
        val sortedQuoteList = currentSortingMethod?.let {
            val sortingKey = _holdingTableColumnTitles.value.getOrNull(it.keyIndex)
                ?.customField?.name
            if (sortingKey == null) {
                quoteList
            } else if (it.isDescending) {
                // Kotlin orders null below any value, so descending puts rows without a value
                // last, and the ascending branch uses nullsLast explicitly. In both directions
                // missing values end up at the bottom: 3, null, 5 sorts to 5, 3, null descending
                // and to 3, 5, null ascending.
                quoteList.sortedByDescending { quote ->
                    getSortingValue(
                        sortingKey,
                        quote.first,
                        quote.second
                    )
                }
            } else {
                quoteList.sortedWith(
                    compareBy(nullsLast()) { quote ->
                        getSortingValue(
                            sortingKey,
                            quote.first,
                            quote.second
                        )
                    }
                )
            }
        } ?: quoteList

        val customFieldList = _holdingTableColumnTitles.value.map { it.customField }
        val holdingData = sortedQuoteList.map {
            PortfolioHoldingData(
                quoteBasic = it.first,
                rowData = getRowData(
                    customFields = customFieldList,
                    quoteBasic = it.first,
                    advancedSymbolData = it.second
                )
            )
        }
        // Live updates are registered only when the view mode shows a quote field; otherwise rows
        // keep the quote values they were built with.
        if (PortfolioManager.viewMode.containQuoteField) {
            quoteRegistryManager.setSymbolProviders(holdingData, startImmediate = true)
        }
        _holdingListState.value = State.Success(
            HoldingTableRowData(holdings = holdingData, reset = reset)
        )
    }

    /**
     * Re-sorts by rebuilding the rows from the last fetched portfolio; nothing happens before
     * updatePortfolio has stored one.
     */
    override fun sortHoldingList() {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> Log.e(TAG, exception) }) {
            portfolio?.run { updateSymbols(this, true) }
        }
    }

    override fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * Stops the previous live subscription before fetching. On failure the list shows
     * NetworkUnavailable for NoConnectivityException and Default otherwise, and
     * refreshCompleteCallback is still invoked so the refresh can finish.
     */
    override fun updatePortfolio() {
        stopObserving()
        viewModelScope.launch(
            CoroutineExceptionHandler { _, exception ->
                _holdingListState.value = State.Error(
                    exception.takeIf { it is NoConnectivityException }
                        ?.let { Error.NetworkUnavailable }
                        ?: Error.Default
                )
                refreshCompleteCallback?.invoke()
                Log.e(TAG, exception)
            }
        ) {
            // A null result sets an empty title and skips the info and rows, but the refresh still
            // completes.
            portfolio = PortfolioManager.tryGetPortfolio(portfolioId)
            _portfolioTitleState.value = portfolio?.portfolioName.orEmpty()
            portfolio?.run {
                updatePortfolioInfo(this)
                updateSymbols(this, false)
            }
            refreshCompleteCallback?.invoke()
        }
    }

    /**
     * Rebuilds the columns with no sort direction shown, then rebuilds the rows with reset = true.
     */
    override fun updateViewMode() {
        stopObserving()
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> Log.e(TAG, exception) }) {
            updateHoldingTableColumnTitles(null)
            portfolio?.run { updateSymbols(this, true) }
        }
    }
}
