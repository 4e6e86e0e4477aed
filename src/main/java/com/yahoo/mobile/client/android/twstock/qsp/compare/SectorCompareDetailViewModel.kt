/*
 * Loads a sector comparison for one symbol, turns it into a ranked table with period headers, and
 * publishes it as a State through a StateFlow. loadDetailRanking gets the id, sector and exchange
 * from the TickerListManager cache, fetches through the repository, then has toDetailRanking build
 * rows ordered by the rank at currentSortBy. sortDetailRanking and updateStarStatus rebuild the
 * latest data without fetching again, and do nothing unless getOrNull yields data from the current
 * state. currentSortBy is shared state: sortDetailRanking sets it and toDetailRanking reads it, so
 * a reload keeps the chosen column.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.PeriodSum
import com.yahoo.mobile.client.android.twstock.model.TargetValue
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toChangePercent
import com.yahoo.mobile.client.android.twstock.model.toNonTintPercentage
import com.yahoo.mobile.client.android.twstock.model.toNumeric
import com.yahoo.mobile.client.android.twstock.model.toTintVolume
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.qsp.compare.ComparisonDetailData.DetailPeriodItem
import com.yahoo.mobile.client.android.twstock.qsp.compare.ComparisonDetailData.DetailSymbolItem
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.comparisons.compareBy
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SectorCompareDetailViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: SectorCompareRepository = SectorCompareRepository()
) : ViewModel() {
    companion object{
        private val TAG = SectorCompareDetailViewModel::class.java.simpleName
    }

    // index of the period the ranking is currently sorted by
    private var currentSortBy = 0

    /**
     * Starts as Loading; each later write replaces the whole state with a new Success or Error.
     */
    private val _detailState: MutableStateFlow<State<ComparisonDetailData>> = MutableStateFlow(State.Loading)
    /**
     * Read-only view of the same flow, for observers.
     */
    val detailState = _detailState as StateFlow<State<ComparisonDetailData>>

    /**
     * An exchangeId of "2" maps to TAI and "3" maps to TWO; any other id, or a symbol missing from
     * the cache, falls back to ALL.
     */
    private fun getExchange() = when (TickerListManager.cachedEntityMap[ysSymbol]?.exchangeId) {
        "2" -> StockGqlConst.Exchange.TAI
        "3" -> StockGqlConst.Exchange.TWO
        else -> StockGqlConst.Exchange.ALL
    }

    /**
     * Null when the symbol is not cached or has no sector, which makes loadDetailRanking publish
     * an error without fetching.
     */
    private fun getSectorId() = TickerListManager.cachedEntityMap[ysSymbol]?.sectorId

    /**
     * A null or unlisted period has no label, so mapNotNull drops its column header.
     */
    private fun getTimeString(periodSum: PeriodSum?) = when (periodSum) {
        PeriodSum.FiveDay -> string(R.string.sector_compare_period_sum_5d)
        PeriodSum.TenDay -> string(R.string.sector_compare_period_sum_10d)
        PeriodSum.OneMonth -> string(R.string.sector_compare_period_sum_1m)
        PeriodSum.TwoMonth -> string(R.string.sector_compare_period_sum_2m)
        PeriodSum.ThreeMonth -> string(R.string.sector_compare_period_sum_3m)
        PeriodSum.HalfYear -> string(R.string.sector_compare_period_sum_6m)
        PeriodSum.OneYear -> string(R.string.sector_compare_period_sum_1y)
        else -> null
    }

    /**
     * Builds one row per usable ranking entry, sorts the rows by currentSortBy, then derives the
     * column headers from the summary list.
     */
    private suspend fun toDetailRanking(comparison: Comparison): ComparisonDetailData {
        data class IntermediateObject(
            val isHostSymbol: Boolean,
            val symbolId: String,
            val symbolName: String,
            val targetValueList: List<TargetValue>,
            val rankList: List<Int?>,
            val isAdded: Boolean
        )

        // 1. handle the ranking
        val objects = mutableListOf<IntermediateObject>()

        // Each subtype's values and ranks are unzipped into two parallel lists. Entries whose
        // sector average is null are dropped, and Trade entries are never filtered. For example,
        // three change percents whose second average is null give two values and the ranks of the
        // first and third entries.
        comparison.rankingList.orEmpty().forEach {
            val valueAndRankList = when (it) {
                is Comparison.Symbol.ChangePercent -> it.changePercents
                    ?.filter { data -> data.avgSectorChangePercent != null }
                    ?.map { data -> data.changePercent.toChangePercent() to data.rank }
                    ?.unzip()
                is Comparison.Symbol.Eps -> it.epss
                    ?.filter { data -> data.avgSectorEps != null }
                    ?.map { data -> data.eps.toNumeric() to data.rank }
                    ?.unzip()
                is Comparison.Symbol.YtmCash -> it.ytmCashs
                    ?.filter { data -> data.avgSectorYtmCash != null }
                    ?.map { data -> data.ytmCash.toNonTintPercentage() to data.rank }
                    ?.unzip()
                is Comparison.Symbol.Per -> it.pers
                    ?.filter { data -> data.avgSectorPer != null }
                    ?.map { data -> data.per.toNumeric() to data.rank }
                    ?.unzip()
                is Comparison.Symbol.Trade -> it.trades
                    ?.map { data -> data.totalDiffVolK.toTintVolume() to data.rank }
                    ?.unzip()
                is Comparison.Symbol.RevenueYoY -> it.revenueYoYs
                    ?.filter { data -> data.avgSectorRevenueYoY != null }
                    ?.map { data -> data.revenueYoY.toNonTintPercentage() to data.rank }
                    ?.unzip()
            }
            /**
             * A missing subtype list gives empty lists, and the row is still added if the symbol
             * checks below pass.
             */
            val targetValueList = valueAndRankList?.first ?: emptyList()
            val rankList = valueAndRankList?.second ?: emptyList()

            /**
             * A row is kept only when the symbol string, the YSSymbol built from it, its
             * originalId and the symbolName are all non-null; otherwise the entry is skipped
             * silently.
             */
            it.symbol?.let { symbolId -> YSSymbol.create(symbolId) }?.let { symbol ->
                symbol.originalId?.let { id ->
                    it.symbolName?.let { symbolName ->
                        val isHostSymbol = (it.symbol == comparison.summaryList?.firstOrNull()?.symbol)
                        val itemObject = IntermediateObject(
                            isHostSymbol = isHostSymbol,
                            symbolId = id,
                            symbolName = symbolName,
                            targetValueList = targetValueList,
                            rankList = rankList,
                            isAdded = PortfolioManager.isInPortfolios(symbol)
                        )
                        objects.add(itemObject)
                    }
                }
            }
        }

        // Sorts ascending by the rank at currentSortBy; a null rank or a rankList too short for
        // that index goes last. For example, ranks 3, null and 1 give the order 1, 3, null.
        // sortedWith is stable, so ties keep the server order.
        val detailList = objects.sortedWith(compareBy(nullsLast(naturalOrder())) { it.rankList.getOrNull(currentSortBy) })
            .map { obj ->
                DetailSymbolItem(
                    isHostSymbol = obj.isHostSymbol,
                    symbolId = obj.symbolId,
                    symbolName = obj.symbolName,
                    targetValueList = obj.targetValueList,
                    rankList = obj.rankList,
                    isAddedInPortfolio = obj.isAdded
                )
            }
        // 2. handle the time (patch current sorted item)
        val times = comparison.summaryList?.let { summaryList ->
            val timeListSize = detailList.firstOrNull()?.targetValueList?.size ?: summaryList.size
            // Unlabelled summary entries are dropped first. isSelected then matches currentSortBy
            // against the displayed position.
            summaryList.mapNotNull { summaryItem ->
                val content = when (summaryItem) {
                    is Comparison.Summary.ChangePercent -> getTimeString(summaryItem.periodSum)
                    is Comparison.Summary.Eps, is Comparison.Summary.YtmCashs, is Comparison.Summary.Per -> {
                        // These kinds show only the year of their date; a null date gives no
                        // header for that entry.
                        summaryItem.date?.let { getFormattedTimeFromUtcString(it, "yyyy") }
                    }
                    is Comparison.Summary.Trade -> getTimeString(summaryItem.periodSum)
                    is Comparison.Summary.RevenueYoY -> getTimeString(summaryItem.periodSum)
                }
                // Unlabelled entries return null and mapNotNull drops them. The labelled headers
                // are then capped at the value count of the first row, or at the summary size when
                // there are no rows, so the header count does not exceed the column count.
                content?.let { content ->
                    DetailPeriodItem(
                        timeString = content,
                        isSelected = false
                    )
                }
            }.take(timeListSize).mapIndexed { index, period -> period.copy(isSelected = index == currentSortBy) }
        } ?: emptyList()

        // Rows and headers are returned together so the view can align columns by index.
        return ComparisonDetailData(
            detailItems = detailList,
            timePeriods = times
        )
    }

    /**
     * Runs in viewModelScope. Any exception, including a missing id or a repository failure,
     * reaches the handler, which logs it and publishes Error. The state is not reset to Loading
     * here, so an earlier result stays visible until the new one arrives.
     */
    fun loadDetailRanking(index: SectorCompareFragment.Index) {
        val handler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _detailState.value = State.Error(Error.Default)
        }
        viewModelScope.launch(handler) {
            // The yahooId is preferred; otherwise the systexId is mapped through
            // TickerListManager. If neither works, the thrown IllegalStateException ends in the
            // handler.
            val id = ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
                ?: throw IllegalStateException("id is null")
            // A missing sector publishes Error without a network call.
            getSectorId()?.let { sectorId ->
                val exchange = getExchange()
                // The fragment's index is passed straight to the repository, which chooses the
                // kind of comparison.
                repository.getComparison(id, sectorId, exchange, index).let { comparison ->
                    val ranking = toDetailRanking(comparison)
                    _detailState.value = State.Success(ranking)
                }
            } ?: run {
                _detailState.value = State.Error(Error.Default)
            }
        }
    }

    /**
     * The index is stored before the data check, so a sort requested before data arrives still
     * applies when loadDetailRanking finishes. An index beyond every rankList makes all keys null,
     * which keeps the current order and selects no header.
     */
    fun sortDetailRanking(sortBy: Int) {
        currentSortBy = sortBy
        _detailState.value.getOrNull()?.let { data ->
            // 1. handle detailList
            val detailList = data.detailItems.sortedWith(compareBy(nullsLast(naturalOrder())) { it.rankList.getOrNull(currentSortBy) })
            // 2. handle time
            val times = data.timePeriods.mapIndexed { index, period -> period.copy(isSelected = index == currentSortBy) }

            _detailState.value = State.Success(
                ComparisonDetailData(
                    detailItems = detailList,
                    timePeriods = times
                )
            )
        }
    }

    /**
     * Flips the portfolio flag of one row, matching its symbolId against the symbol's originalId,
     * which is the value rows were built from. Only the first match changes; with no match the
     * state is left alone. Row order and headers are kept.
     */
    fun updateStarStatus(item: YSSymbol, isAdded: Boolean) {
        _detailState.value.getOrNull()?.let { data ->
            val selectedIndex = data.detailItems.indexOfFirst { it.symbolId == item.originalId }
            if (selectedIndex >= 0) {
                data.detailItems.getOrNull(selectedIndex)?.also { selectedItem ->
                    val newItem = selectedItem.copy(isAddedInPortfolio = isAdded)
                    // A new list is built so the data already emitted is not changed in place.
                    val target = data.detailItems.toMutableList().apply {
                        this[selectedIndex] = newItem
                    }
                    // update detail symbol item
                    _detailState.value = State.Success(
                        ComparisonDetailData(
                            detailItems = target,
                            timePeriods = data.timePeriods
                        )
                    )
                }
            }
        }
    }
    /**
     * Creates the ViewModel with the default repository; the unchecked cast assumes the requested
     * class is this ViewModel.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SectorCompareDetailViewModel(ysSymbol) as T
        }
    }
}
