/*
 * Loads an ETF ranking for one category and rank type, turns the repository's rows into table rows
 * with a scaled value and a portfolio star flag, and publishes them through a State flow. At
 * construction a QuoteUpdateStrategy receives the viewModelScope and a batching callback; after
 * each successful load it is handed the rows and pushes quote changes back through that callback.
 * Buffered changes are merged into the current list after a 500 ms window. Quote merges and star
 * updates return without change until the state holds a list, so getRanking must run first.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class EtfRankingListViewModel(
    private val category: EtfCategory,
    private val rankType: EtfCategory.RankType,
    private val repository: EtfListRepository = EtfListRepository(),
    internal val quoteUpdateStrategy: QuoteUpdateStrategy,
) : ViewModel() {

    companion object {
        internal val TAG: String = EtfRankingListViewModel::class.java.simpleName
        /**
         * Converting milliseconds to milliseconds leaves 500 unchanged, so the batching window is
         * 500 ms.
         */
        private val QUOTE_UPDATE_THROTTLE_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
    }

    /**
     * The cast widens Loading to the list-typed State so the same flow can later hold Success
     * lists.
     */
    internal val _uiState = MutableStateFlow(State.Loading as State<List<EtfRankingTableRowData>>)
    val uiState: StateFlow<State<List<EtfRankingTableRowData>>> = _uiState

    /**
     * Shared by the callback and the flush coroutine. An empty list means no flush is pending.
     */
    internal val updateRowDataList = mutableListOf<EtfRankingTableRowData>()

    // Collects quote updates and submits them together once the throttle duration has passed
    private val quoteUpdateCallback: (EtfRankingTableRowData) -> Unit = { item: EtfRankingTableRowData ->
        if (updateRowDataList.isEmpty()) {
            // Only an update that arrives while the buffer is empty starts a timer; later ones
            // just join the buffer. Updates at 0, 100 and 400 ms produce one flush near 500 ms
            // that carries all three.
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }) {
                delay(QUOTE_UPDATE_THROTTLE_DURATION)
                submitQuotesUpdate()
                // Clearing after the merge lets the next update start a fresh timer.
                updateRowDataList.clear()
            }
        }
        updateRowDataList.add(item)
    }

    /**
     * The strategy gets its scope and callback here, before getRanking can give it rows.
     */
    init {
        quoteUpdateStrategy.setCoroutineScope(viewModelScope)
        quoteUpdateStrategy.setQuoteUpdateCallback(quoteUpdateCallback)
    }

    private suspend fun getRankingFromYahoo(performanceRanking: EtfRankingListFragment.PerformanceRanking?): List<EtfRankingTableRowData> {
        // Performance rankings use the chosen period's rankId, one week when none is given. Every
        // other type uses the category id.
        val rankId = if (rankType == EtfCategory.RankType.Performance) {
            val performanceRanking = performanceRanking ?:
                EtfRankingListFragment.PerformanceRanking.OneWeek
            performanceRanking.rankId
        } else {
            category.id
        }
        val response = repository.getEtfListByRanking(rankId, 0)
        val etfListFromYahoo = response.symbols
        val etfList = ArrayList<EtfRankingTableRowData>()
        for (etfFromYahoo in etfListFromYahoo) {
            // The value shown depends on the rank type. Volume is divided by 1000 and total assets
            // by 1,000,000, so 25,000 becomes 25 and 3,500,000,000 becomes 3500. Yield,
            // premium/discount and performance are divided by 100. Null fields stay null. Premium
            // and Discount read the same field.
            val value = when (rankType) {
                EtfCategory.RankType.Volume -> {
                    etfFromYahoo.volume?.div(1000)
                }
                EtfCategory.RankType.TotalAssets -> {
                    etfFromYahoo.totalAssets?.div(1000000)
                }
                EtfCategory.RankType.Turnover -> {
                    etfFromYahoo.turnover
                }
                EtfCategory.RankType.Dividend -> {
                    etfFromYahoo.dividend
                }
                EtfCategory.RankType.Yield -> {
                    etfFromYahoo.yield?.div(100)
                }
                EtfCategory.RankType.Premium,
                EtfCategory.RankType.Discount -> {
                    etfFromYahoo.premiumDiscount?.div(100)
                }
                EtfCategory.RankType.Performance -> {
                    // A null ranking is matched as one week here. A ranking with no
                    // branch below skips the row.
                    val performance = when (performanceRanking ?: EtfRankingListFragment.PerformanceRanking.OneWeek) {
                        EtfRankingListFragment.PerformanceRanking.OneWeek -> {
                            etfFromYahoo.performance1w
                        }
                        EtfRankingListFragment.PerformanceRanking.OneMonth -> {
                            etfFromYahoo.performance1m
                        }
                        EtfRankingListFragment.PerformanceRanking.ThreeMonths -> {
                            etfFromYahoo.performance3m
                        }
                        EtfRankingListFragment.PerformanceRanking.SixMonths -> {
                            etfFromYahoo.performance6m
                        }
                        else -> continue
                    }
                     performance?.div(100)
                }
            }
            // A row with no id is dropped even though its value was already computed.
            val symbol = etfFromYahoo.id ?: continue
            val data = EtfRankingTableRowData(QuoteBasic(YSSymbol.create(symbol)), value, false)
            etfList.add(data)
        }
        // Star flags are filled from portfolio membership after the whole list is built.
        return etfList.map {
            if (PortfolioManager.isInPortfolios(it.symbol)) {
                it.copy(isAdded = true)
            } else {
                it
            }
        }
    }

    /**
     * Each buffered update replaces only the quoteBasic of the first row with the same symbol. The
     * value and star flag are kept. Symbols that are not in the list are ignored. If one symbol
     * appears twice, the later entry wins because updates are applied in order.
     */
    internal fun submitQuotesUpdate() {
        val rowDataList = _uiState.value.getOrNull()?.toMutableList() ?: return
        updateRowDataList.forEach { rowData ->
            val index = rowDataList.indexOfFirst { it.symbol == rowData.symbol }
            if (index >= 0) {
                rowDataList[index] =
                    rowDataList[index].copy(quoteBasic = rowData.quoteBasic)
            }
        }
        _uiState.value = State.Success(rowDataList)
    }

    /**
     * On failure the state becomes an error and the strategy's symbol providers are cleared. On
     * success the strategy receives the same rows that were published.
     */
    fun getRanking(performanceRanking: EtfRankingListFragment.PerformanceRanking? = null) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable.message)
            _uiState.value = State.createError(throwable)
            quoteUpdateStrategy.clearSymbolProviders()
        }) {
            val rowDataList = getRankingFromYahoo(performanceRanking)
            _uiState.value = State.Success(rowDataList)
            quoteUpdateStrategy.setRowData(rowDataList)
        }
    }

    /**
     * Observation is stopped before super.onCleared lets the viewModelScope be cancelled.
     */
    override fun onCleared() {
        stopObserving()
        super.onCleared()
    }

    fun startObserving() {
        quoteUpdateStrategy.startObserving()
    }

    fun stopObserving() {
        quoteUpdateStrategy.stopObserving()
    }

    /**
     * Re-reads portfolio membership for every row, which covers changes made elsewhere.
     */
    fun updateAllStarStatus() {
        val rowDataList = _uiState.value.getOrNull()
        rowDataList ?: return
        _uiState.value = State.Success(rowDataList.map {
            it.copy(isAdded = PortfolioManager.isInPortfolios(it.symbol))
        })
    }

    fun updateObservePosition(scrollPosition: Int) {
        quoteUpdateStrategy.updateObservePosition(scrollPosition)
    }

    /**
     * Changes only the first row with a matching symbol and leaves the state untouched if there is
     * none.
     */
    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        val rowDataList = _uiState.value.getOrNull()
        rowDataList ?: return
        val targetRowDataIndex = rowDataList.indexOfFirst { it.symbol == item }
        if (targetRowDataIndex < 0) {
            return
        }
        val targetRowData = rowDataList.getOrNull(targetRowDataIndex)
        targetRowData ?: return
        val updateRowData = targetRowData.copy(isAdded = isAdded)
        val mutableRowDataList = rowDataList.toMutableList()
        mutableRowDataList[targetRowDataIndex] = updateRowData
        _uiState.value = State.Success(mutableRowDataList)
    }

    /**
     * Every method has an empty default body, so an implementation overrides only what it needs.
     */
    interface QuoteUpdateStrategy {
        fun setCoroutineScope(scope: CoroutineScope) {}
        fun setQuoteUpdateCallback(callback: (EtfRankingTableRowData) -> Unit) {}
        fun setRowData(rowDataList: List<EtfRankingTableRowData>) {}
        fun startObserving() {}
        fun stopObserving() {}
        fun updateObservePosition(position: Int) {}
        fun clearSymbolProviders() {}
    }

    /**
     * Each create call builds a new repository and a TwEtfRankingListStrategy. modelClass is not
     * checked, so the result is cast unchecked to the requested type.
     */
    @StabilityInferred(parameters = 1)
    class Factory(
        val category: EtfCategory,
        private val rankType: EtfCategory.RankType,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val repository = EtfListRepository()
            val strategy = TwEtfRankingListStrategy()
            return EtfRankingListViewModel(
                category = category,
                rankType = rankType,
                repository = repository,
                quoteUpdateStrategy = strategy,
            ) as T
        }
    }
}
