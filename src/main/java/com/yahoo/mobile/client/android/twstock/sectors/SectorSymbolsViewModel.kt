/*
 * Loads the symbols of one sector and builds one list item per symbol from a quote snapshot,
 * portfolio membership, holder data and fundamentals, published as a loading, success or error
 * state. updateMode drives loading: it records the mode, then fetches symbols, holders or
 * fundamentals only while the matching cached list is empty, and merges them by Yahoo id in quote
 * order. Realtime quotes pushed by a QuoteRegistryManager are buffered for 500 ms and then patched
 * into the current list by submitQuotesUpdate. A top-level extension turns the items into table
 * rows whose columns depend on mode, orientation and whether a star column is wanted.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.SymbolWithFundamentals
import com.yahoo.mobile.client.android.twstock.model.SymbolWithHolders
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

class SectorSymbolsViewModel(
    private val baseSector: BaseSector,
    private val repository: SectorSymbolsRepository = SectorSymbolsRepository()
) : ViewModel() {
    companion object {
        private val TAG = SectorSymbolsViewModel::class.java.simpleName
    }

    /**
     * Holds the data date for the current mode as yyyy/MM/dd, or an empty string in Quote mode or
     * when no date is found.
     */
    private val _updateDate: MutableStateFlow<String> = MutableStateFlow("")
    val updateDate: StateFlow<String> get() = _updateDate
    private val _mode: MutableStateFlow<SectorSymbolsFragment.Mode> =
        MutableStateFlow(SectorSymbolsFragment.Mode.Quote)
    val mode: StateFlow<SectorSymbolsFragment.Mode> get() = _mode
    /**
     * Starts as Loading and is replaced by updateMode, submitQuotesUpdate and updateStarStatus.
     */
    internal val _uiState: MutableStateFlow<State<List<SectorSymbolsItem>>> =
        MutableStateFlow(State.Loading)
    val uiState: StateFlow<State<List<SectorSymbolsItem>>> = _uiState

    /**
     * Empty-view error used when the sector has no symbols or the merged list ends up empty.
     */
    object NoData : Error(
        Error.PresentType.EmptyView(
            R.drawable.img_empty_list,
            string(R.string.sector_symbols_no_data)
        )
    )

    /**
     * Caches that live as long as the view model. symbols and symbolWithHolders are both filled by
     * the single repository call in getSymbols.
     */
    private var symbols: List<YSSymbol> = listOf()
    private var symbolWithHolders: List<SymbolWithHolders> = listOf()
    private var symbolWithFundamentals: List<SymbolWithFundamentals> = listOf()

    /**
     * One QuoteBasic per symbol, in symbol order. It sets the row order of every list built by
     * updateMode and is refreshed by quote pushes.
     */
    private var quoteList: List<QuoteBasic> = emptyList()
    /**
     * Pending batch of pushed quotes. Whether it is empty decides whether a flush still has to be
     * scheduled.
     */
    internal val updateQuoteList: MutableList<QuoteBasic> = mutableListOf()

    /**
     * Skips null quotes and quotes without a last price. The first quote into an empty buffer
     * schedules a single flush 500 ms later, and later quotes only append. For example, A at 0 ms,
     * B at 100 ms and A again at 300 ms give one flush near 500 ms that applies B and the second
     * A.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quote ->
        if (quote == null || quote.lastPrice == null) return@QuoteRegistryManager
        val quoteBasic = quote.toQuoteBasic()
        if (updateQuoteList.isEmpty()) {
            viewModelScope.launch(CoroutineExceptionHandler { _, t ->
                Log.e(TAG, t)
            }) {
                delay(500)
                submitQuotesUpdate()
                // The buffer is cleared after the flush has read it, so the next quote starts a
                // new window. Clearing it first would leave the flush with nothing to apply.
                updateQuoteList.clear()
            }
        }
        updateQuoteList.add(quoteBasic)
    }

    /**
     * Always builds a SectorSymbolsViewModel with the default repository, whatever modelClass asks
     * for.
     */
    class Factory(
        private val baseSector: BaseSector
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SectorSymbolsViewModel(baseSector) as T
        }
    }

    /**
     * Only the first cached entry is consulted, so its date is shown for the whole table.
     */
    private fun changeUpdateDate(mode: SectorSymbolsFragment.Mode) {
        _updateDate.value = when (mode) {
            SectorSymbolsFragment.Mode.Quote -> {
                ""
            }
            SectorSymbolsFragment.Mode.Fundamental -> {
                symbolWithFundamentals.firstOrNull()?.symbolData?.updatedTs?.let {
                    getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
                } ?: ""
            }
            else -> {
                // Covers the holder-based modes. Each one reads its own date field, and any other
                // mode yields an empty string.
                symbolWithHolders.firstOrNull()?.holderInfo?.let { holderInfo ->
                    when (mode) {
                        SectorSymbolsFragment.Mode.Trade -> holderInfo.trade?.date
                        SectorSymbolsFragment.Mode.BrokerTradeSummary -> holderInfo.brokerTradeSummary?.date
                        SectorSymbolsFragment.Mode.HolderStats -> holderInfo.holderStats?.date
                        else -> null
                    }?.let {
                        getFormattedTimeFromUtcString(it, "yyyy/MM/dd")
                    }
                } ?: ""
            }
        }
    }

    /**
     * Fetches only while the cache is empty, so an empty repository result leads to a new request
     * on the next call.
     */
    private suspend fun getSymbols(): List<YSSymbol> {
        return if (symbols.isEmpty()) {
            val pair = repository.getSymbols(baseSector)
            symbols = pair.first
            symbolWithHolders = pair.second
            symbols
        } else {
            symbols
        }
    }

    /**
     * make sure call it from main
     */
    internal fun submitQuotesUpdate() {
        // Keeps quoteList current so that a later updateMode rebuild starts from the newest
        // prices. When a symbol appears more than once in the batch, its last entry wins.
        quoteList = quoteList.map { q -> updateQuoteList.lastOrNull { it.symbol == q.symbol } ?: q }
        // When the state holds no list, only quoteList is updated. Otherwise each buffered quote
        // replaces the quote of the first item with the same symbol, and symbols that are not in
        // the list are ignored.
        _uiState.value.getOrNull()?.toMutableList()?.let { uiItemList ->
            updateQuoteList.forEach { entry ->
                val index = uiItemList.indexOfFirst { it.symbol == entry.symbol }
                if (index >= 0) {
                    uiItemList.getOrNull(index)?.let { oldItem ->
                        uiItemList[index] = oldItem.copy(quote = entry)
                    }
                }
            }
            // Emits a new list even when no item matched.
            _uiState.value = State.Success(uiItemList)
        }
    }

    override fun onCleared() {
        // Stops realtime pushes before the scope is cancelled, so no flush is scheduled on a
        // cleared model.
        stopObserving()
        super.onCleared()
    }

    /**
     * Observes realtime quotes in quote mode, or in any mode when [hasQuoteTableColumn] is set.
     */
    fun startObserving(hasQuoteTableColumn: Boolean) {
        if (mode.value == SectorSymbolsFragment.Mode.Quote || hasQuoteTableColumn) {
            quoteRegistryManager.startObserving()
        }
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * With no arguments it reloads the current mode without the quote column.
     */
    fun updateMode(mode: SectorSymbolsFragment.Mode = _mode.value, hasQuoteTableColumn: Boolean = false) {
        _mode.value = mode
        // A NoConnectivityException maps to the network-unavailable error. Any other failure maps
        // to the default error.
        viewModelScope.launch(CoroutineExceptionHandler { _, t ->
            _uiState.value =
                State.Error(
                    if (t is NoConnectivityException) Error.NetworkUnavailable else Error.Default
                )
            Log.e(TAG, t)
        }) {
            val symbols = getSymbols()
            if (symbols.isEmpty()) {
                _uiState.value = State.Error(NoData)
                return@launch
            }

            // Built once. The name comes from the ticker list, or an empty string, and the current
            // live quote is used only if it has a last price; otherwise a blank Quote for that
            // symbol stands in.
            if (quoteList.isEmpty()) {
                quoteList = symbols.map { item ->
                    val name = item.yahooId?.let { id ->
                        TickerListManager.getTickerEntityById(id)?.name ?: ""
                    } ?: ""
                    val quote = QuoteManager.service.getQuoteLiveData(item).value?.let { quote ->
                        if (quote.lastPrice == null) Quote(item, name) else quote
                    } ?: Quote(item, name)
                    quote.toQuoteBasic()
                }
            }

            when {
                // Only the first matching branch runs. Fundamental mode never loads holders, and
                // other non-Quote modes load holders only if getSymbols did not already supply
                // them.
                mode == SectorSymbolsFragment.Mode.Fundamental &&
                        symbolWithFundamentals.isEmpty() -> {
                    symbolWithFundamentals = repository.getSymbolsWithFundamentals(symbols)
                }

                mode != SectorSymbolsFragment.Mode.Quote &&
                        symbolWithHolders.isEmpty() -> {
                    symbolWithHolders = repository.getSymbolsWithHolders(symbols)
                }

                else -> Unit
            }
            // Runs after the fetch above, so the date reflects the data just loaded.
            changeUpdateDate(mode)

            // Working copies from which matched entries are removed, so each holder or fundamental
            // entry is attached to at most one row.
            val _symbolWithHolders = symbolWithHolders.toMutableList()
            val _symbolWithFundamentals = symbolWithFundamentals.toMutableList()

            val currentList: MutableList<SectorSymbolsItem> = mutableListOf()
            // The id is the Yahoo id, or else one looked up from the systex id. If both are null,
            // only entries whose id is also null can match.
            quoteList.forEach { quote ->
                val id = quote.symbol.yahooId
                    ?: quote.symbol.systexId?.let { TickerListManager.getYahooId(it) }

                var holder: SymbolWithHolders? = null
                val indexHolder =
                    _symbolWithHolders.indexOfFirst { it.id == id }
                // A missing match gives index -1, getOrNull returns null and the item has no
                // holder. The same applies to fundamentals below.
                _symbolWithHolders.getOrNull(indexHolder)?.let { h ->
                    _symbolWithHolders.removeAt(indexHolder)
                    holder = h
                }

                var newFundamental: SymbolWithFundamentals? = null
                val indexFundamental =
                    _symbolWithFundamentals.indexOfFirst { it.id == id }
                _symbolWithFundamentals.getOrNull(indexFundamental)?.let { f ->
                    _symbolWithFundamentals.removeAt(indexFundamental)
                    newFundamental = f
                }
                currentList.add(
                    SectorSymbolsItem(
                        quote,
                        PortfolioManager.isInPortfolios(quote.symbol),
                        holder,
                        newFundamental
                    )
                )
            }

            // Registers the new rows with the quote registry when quote columns are visible.
            // Otherwise realtime pushes are stopped.
            if (mode == SectorSymbolsFragment.Mode.Quote || hasQuoteTableColumn) {
                quoteRegistryManager.setSymbolProviders(currentList, true)
            } else {
                stopObserving()
            }

            if (currentList.isEmpty()) {
                _uiState.value = State.Error(NoData)
            } else {
                _uiState.value = State.Success(currentList.toList())
            }
        }
    }

    fun updateScrollPosition(scrollPosition: Int) {
        // Forwards the scroll position to the quote registry.
        quoteRegistryManager.updateObservePosition(scrollPosition)
    }

    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        // Does nothing unless a list is present, and only the first item with that symbol is
        // changed.
        val oldItems = _uiState.value.getOrNull() ?: return
        val index = oldItems.indexOfFirst { it.symbol == item }
        if (index >= 0) {
            val oldItem = oldItems.getOrNull(index) ?: return
            val newItem = oldItem.copy(isInPortfolio = isAdded)
            val newItems = oldItems.toMutableList()
            newItems[index] = newItem
            _uiState.value = State.Success(newItems)
        }
    }
}

/**
 * mapNotNull drops a row when its mode-specific data is null. Quote rows are always kept.
 */
fun List<SectorSymbolsItem>.toTableRowData(
    mode: SectorSymbolsFragment.Mode,
    isLandscape: Boolean = false,
    withStar: Boolean,
) = mapNotNull { data ->
    val common = listOf(
        TickersTableDataType.Price(
            lastPrice = data.quoteBasic.formattedPrice,
            flag = data.quoteBasic.changeFlag
        ),
        TickersTableDataType.Fluctuation(
            priceFluctuation = data.quoteBasic.formattedFluctuation,
            netChangePercentage = data.quoteBasic.formattedChangePercentage,
            flag = data.quoteBasic.changeFlag
        )
    )

    // Null when withStar is false, so each listOfNotNull(star) below adds nothing.
    val star = TickersTableDataType.Star(
        isAdded = data.isAdded
    ).takeIf { withStar }

    // Rows whose mode-specific data is missing are skipped
    when (mode) {
        // Columns are the shared price and change, then open, close, high and low, then volume.
        // The close price is always given the even flag, while the others take their flag from
        // getChange.
        SectorSymbolsFragment.Mode.Quote -> TableRowData(
            rowTitleData = TickersTableDataType.SymbolName(
                symbolId = data.symbol.originalId ?: R.string.data_empty.string(),
                symbolName = data.quoteBasic.name
            ),
            rowItems = common + listOf(
                TickersTableDataType.Price(
                    lastPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.openPrice),
                    flag = data.quoteBasic.getChange(data.quoteBasic.stats?.openPrice)
                ),
                TickersTableDataType.Price(
                    lastPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.closePrice),
                    flag = Quote.Change.Even
                ),
                TickersTableDataType.Price(
                    lastPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.highPrice),
                    flag = data.quoteBasic.getChange(data.quoteBasic.stats?.highPrice)
                ),
                TickersTableDataType.Price(
                    lastPrice = data.quoteBasic.getFormattedPrice(data.quoteBasic.stats?.lowPrice),
                    flag = data.quoteBasic.getChange(data.quoteBasic.stats?.lowPrice)
                ),
                TickersTableDataType.IntData(value = data.quoteBasic.volume),
            ) + listOfNotNull(star)
        )
        SectorSymbolsFragment.Mode.Fundamental -> {
            // Portrait keeps 11 of the 15 values and leaves out capital, eps1Q, dividendStock1Y
            // and ytmCash1Y. Landscape shows all 15 after the two shared columns, giving 17 before
            // the optional star.
            data.symbolWithFundamentals?.symbolData?.let {  symbolData ->
                val fundamentals = listOfNotNull(
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.marketValue)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.capital)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.eps1Q)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.epsAcc4Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.bps1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.pbr)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.per)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.grossMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.operatingMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.incomeBeforeTaxMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.netIncomeMargin1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.revenueYoY1Q)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.dividendCash1Y)),
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.dividendStock1Y)).takeIf { isLandscape },
                    TickersTableDataType.Text(StringUtils.orDataEmpty(symbolData.ytmCash1Y)).takeIf { isLandscape },
                )
                TableRowData(
                    rowTitleData = TickersTableDataType.SymbolName(
                        symbolId = data.symbol.originalId ?: R.string.data_empty.string(),
                        symbolName = data.quoteBasic.name
                    ),
                    rowItems = when (isLandscape) {
                        true -> common + fundamentals + listOfNotNull(star)
                        false -> fundamentals + listOfNotNull(star)
                    }
                )
            }
        }
        // Shows the three institutional net volumes, converted with toInt. Landscape also puts the
        // shared price columns first and adds totalDiffVolK at the end, giving 6 columns instead
        // of 3.
        SectorSymbolsFragment.Mode.Trade -> data.symbolWithHolder?.holderInfo?.trade?.let { trade ->
            val fundamentals = listOf(
                TickersTableDataType.IntData(trade.foreignDiffVolK?.toInt(), upDownColor = true),
                TickersTableDataType.IntData(trade.investmentTrustDiffVolK?.toInt(), upDownColor = true),
                TickersTableDataType.IntData(trade.dealerDiffVolK?.toInt(), upDownColor = true),
            )
            TableRowData(
                rowTitleData = TickersTableDataType.SymbolName(
                    symbolId = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                rowItems = when (isLandscape) {
                    true -> {
                        common + fundamentals + listOf(
                            TickersTableDataType.IntData(trade.totalDiffVolK?.toInt(), upDownColor = true)
                        ) + listOfNotNull(star)
                    }
                    false -> fundamentals + listOfNotNull(star)
                }
            )
        }
        // Shows the total, 5-day and 20-day net volumes, with the shared price columns in front
        // only in landscape.
        SectorSymbolsFragment.Mode.BrokerTradeSummary -> data.symbolWithHolder?.holderInfo?.brokerTradeSummary?.let { brokerTradeSummary ->
            val fundamentals = listOf(
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK?.toInt(), upDownColor = true),
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK5D?.toInt(), upDownColor = true),
                TickersTableDataType.IntData(brokerTradeSummary.totalDiffVolK20D?.toInt(), upDownColor = true),
            )
            val rows = when (isLandscape) {
                true -> common
                false -> emptyList()
            } + fundamentals + listOfNotNull(star)
            TableRowData(
                rowTitleData = TickersTableDataType.SymbolName(
                    symbolId = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                rowItems = rows
            )
        }
        // The percentages are divided by 100 before being passed to Percentage, so 45.5 becomes
        // 0.455. Landscape adds the shared price columns in front, as above.
        SectorSymbolsFragment.Mode.HolderStats -> data.symbolWithHolder?.holderInfo?.holderStats?.let { holderStats ->
            val fundamentals = listOf(
                TickersTableDataType.Percentage(holderStats.dirSupHoldPercent?.div(100)),
                TickersTableDataType.Percentage(holderStats.foreignHoldPercent?.div(100)),
                TickersTableDataType.Percentage(holderStats.mainHoldPercent?.div(100)),
            )

            val rows = when (isLandscape) {
                true -> common
                false -> emptyList()
            } + fundamentals + listOfNotNull(star)
            TableRowData(
                rowTitleData = TickersTableDataType.SymbolName(
                    symbolId = data.symbol.originalId ?: R.string.data_empty.string(),
                    symbolName = data.quoteBasic.name
                ),
                rowItems = rows
            )
        }
    }
}
