/*
 * Loads a sector comparison for one symbol and turns it into the summary and ranking data that the
 * screen observes. getComparison resolves the symbol and sector ids and fetches a Comparison for
 * the chosen Index from the repository. It then maps the per-period entries into summary rows,
 * ranks the sector's symbols through IntermediateObject, and publishes Loading followed by Success
 * or Error on comparisonState. Exchange and sector are read from the cached ticker entity on each
 * access. The class also exposes a live quote for the symbol and a pencil ad list, whose ads are
 * destroyed in onCleared.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Comparison
import com.yahoo.mobile.client.android.twstock.model.PeriodSum
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toChangePercent
import com.yahoo.mobile.client.android.twstock.model.toNonTintPercentage
import com.yahoo.mobile.client.android.twstock.model.toNumeric
import com.yahoo.mobile.client.android.twstock.model.toTintPercentage
import com.yahoo.mobile.client.android.twstock.model.toTintVolume
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst.Exchange
import com.yahoo.mobile.client.android.twstock.qsp.compare.SectorCompareFragment.Index
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.Error.Default
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import kotlin.comparisons.compareBy
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The repository has a default so that Factory can build the view model from a symbol alone.
 */
class SectorCompareViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: SectorCompareRepository = SectorCompareRepository()
) : ViewModel() {

    /**
     * Owns the pencil ads: refreshPencilAd reloads them and onCleared destroys them.
     */
    private val ymadFetcher = YmadFetcher("YOUR_PENCIL_AD_UNIT_ID")

    /**
     * Header labels for the summary table, one list per Index. getComparison passes the list for
     * the requested index into Summary unchanged, or null if the index has no entry.
     */
    private val columnTitles = mapOf(
        Index.ChangePercent to stringArray(R.array.sector_compare_change_percent_titles).toList(),
        Index.Eps to stringArray(R.array.sector_compare_eps_titles).toList(),
        Index.Ytm to stringArray(R.array.sector_compare_ytm_titles).toList(),
        Index.Per to stringArray(R.array.sector_compare_per_titles).toList(),
        Index.Trade to stringArray(R.array.sector_compare_trades_titles).toList(),
        Index.RevenueYoy to stringArray(R.array.sector_compare_revenue_yoy_titles).toList()
    )

    /**
     * Live quote for the host symbol, obtained once when the view model is constructed.
     */
    val quoteLiveData: QuoteService.QuoteLiveData = QuoteManager.service.getQuoteLiveData(ysSymbol)

    /**
     * Starts as Loading, and getComparison resets it to Loading on each call before emitting
     * Success or Error.
     */
    private val _comparisonState =
        MutableStateFlow<State<ComparisonData>>(State.Loading)
    val comparisonState: StateFlow<State<ComparisonData>> =
        _comparisonState

    /**
     * Read from the cached ticker map on every access, so a later cache update changes the
     * exchange sent with the next request. Exchange id "2" maps to TAI, "3" to TWO, and a missing
     * entity or any other id to ALL.
     */
    private val exchange: Exchange
        get() {
            val tickerEntity: TickerEntity? = TickerListManager.cachedEntityMap[ysSymbol]
            return when (tickerEntity?.exchangeId) {
                "2" -> Exchange.TAI
                "3" -> Exchange.TWO
                else -> Exchange.ALL
            }
        }

    /**
     * Null when the symbol has no cached entity or the entity has no sector, which makes
     * getComparison emit Error.
     */
    private val sectorId: String?
        get() {
            val tickerEntity: TickerEntity? = TickerListManager.cachedEntityMap[ysSymbol]
            return tickerEntity?.sectorId
        }

    /**
     * Label for a summary row's period. A null or unlisted PeriodSum yields null, and the mappers
     * then drop that row.
     */
    private fun timeString(periodSum: PeriodSum?): String? = when (periodSum) {
        PeriodSum.FiveDay -> string(R.string.sector_compare_period_sum_5d)
        PeriodSum.TenDay -> string(R.string.sector_compare_period_sum_10d)
        PeriodSum.OneMonth -> string(R.string.sector_compare_period_sum_1m)
        PeriodSum.ThreeMonth -> string(R.string.sector_compare_period_sum_3m)
        PeriodSum.HalfYear -> string(R.string.sector_compare_period_sum_6m)
        PeriodSum.OneYear -> string(R.string.sector_compare_period_sum_1y)
        else -> null
    }

    /**
     * Each call launches a new coroutine, and earlier calls are not cancelled, so whichever
     * finishes last sets the state. Any exception thrown inside, including one from the
     * repository, is logged and turned into Error(Default).
     */
    fun getComparison(index: Index) {
        _comparisonState.value = State.Loading
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _comparisonState.value = State.Error(Default)
        }
        viewModelScope.launch(exceptionHandler) {
            // The Yahoo id is preferred, and the Systex id is used only when the Yahoo id is null.
            val symbolId = ysSymbol.yahooId ?: ysSymbol.systexId
            val sectorId = sectorId
            if (symbolId == null || sectorId == null) {
                _comparisonState.value = State.Error(Default)
                return@launch
            }
            val comparison =
                repository.getComparison(symbolId, sectorId, exchange, index)
            val columnTitles = columnTitles[index]

            // Builds one SummaryItem per entry, choosing the row label by type. Change percent,
            // trades and revenue YoY use timeString, while EPS, YTM and PER format the date as a
            // four-digit year. An entry missing its label is skipped. For Trades, the second value
            // is the total diff volume ratio rather than a sector average.
            val itemList = when (comparison) {
                is Comparison.ChangePercents -> comparison.changePercents?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        timeString(
                            it.periodSum ?: return@mapNotNull null
                        ) ?: return@mapNotNull null,
                        it.changePercent.toChangePercent(),
                        it.avgSectorChangePercent.toChangePercent(),
                        it.rank,
                        it.totalRanks,
                    )
                }
                is Comparison.Epss -> comparison.epss?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        it.date?.let { date -> getFormattedTimeFromUtcString(date, "yyyy") }
                            ?: return@mapNotNull null,
                        it.eps.toNumeric(),
                        it.avgSectorEps.toNumeric(),
                        it.rank,
                        it.totalRanks,
                    )
                }
                is Comparison.YtmCashs -> comparison.ytmCashs?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        it.date?.let { date -> getFormattedTimeFromUtcString(date, "yyyy") }
                            ?: return@mapNotNull null,
                        it.ytmCash.toNonTintPercentage(),
                        it.avgSectorYtmCash.toNonTintPercentage(),
                        it.rank,
                        it.totalRanks,
                    )
                }
                is Comparison.Pers -> comparison.pers?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        it.date?.let { date -> getFormattedTimeFromUtcString(date, "yyyy") }
                            ?: return@mapNotNull null,
                        it.per.toNumeric(),
                        it.avgSectorPer.toNumeric(),
                        it.rank,
                        it.totalRanks,
                    )
                }
                is Comparison.Trades -> comparison.trades?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        timeString(
                            it.periodSum ?: return@mapNotNull null
                        ) ?: return@mapNotNull null,
                        it.totalDiffVolK.toTintVolume(),
                        it.totalDiffVolumeRatio.toTintPercentage(),
                        it.rank,
                        it.totalRanks,
                    )
                }
                is Comparison.RevenueYoYs -> comparison.revenueYoYs?.mapNotNull {
                    ComparisonData.Summary.SummaryItem(
                        timeString(
                            it.periodSum ?: return@mapNotNull null
                        ) ?: return@mapNotNull null,
                        it.revenueYoY.toNonTintPercentage(),
                        it.avgSectorRevenueYoY.toNonTintPercentage(),
                        it.rank,
                        it.totalRanks,
                    )
                }
            }
            // The first summaryList entry supplies the total rank count, the data date, and the
            // host symbol used to flag ranking rows.
            val firstSummaryItem = comparison.summaryList?.firstOrNull()
            // Only the first four rows are kept, and a null item list becomes empty.
            val summary = ComparisonData.Summary(
                columnTitles,
                itemList.orEmpty().take(4),
                firstSummaryItem?.totalRanks,
                firstSummaryItem?.date
            )
            // For each ranked symbol, takes its first entry that has a sector average (for trades,
            // simply its first entry) and formats that entry's value and rank. A symbol with no
            // such entry gets a null rank, and its value is whatever the formatter returns for
            // null.
            val rankingItems = comparison.rankingList?.map {
                val (targetValue, rank) = when (it) {
                    is Comparison.Symbol.ChangePercent -> {
                        val changePercents =
                            it.changePercents?.firstOrNull { it.avgSectorChangePercent != null }
                        changePercents?.changePercent.toChangePercent() to changePercents?.rank
                    }
                    is Comparison.Symbol.Eps -> {
                        val epss = it.epss?.firstOrNull { it.avgSectorEps != null }
                        epss?.eps.toNumeric() to epss?.rank
                    }
                    is Comparison.Symbol.YtmCash -> {
                        val ytmCashs = it.ytmCashs?.firstOrNull { it.avgSectorYtmCash != null }
                        ytmCashs?.ytmCash.toNonTintPercentage() to ytmCashs?.rank
                    }
                    is Comparison.Symbol.Per -> {
                        val pers = it.pers?.firstOrNull { it.avgSectorPer != null }
                        pers?.per.toNumeric() to pers?.rank
                    }
                    is Comparison.Symbol.Trade -> {
                        val trades = it.trades?.firstOrNull()
                        trades?.totalDiffVolK.toTintVolume() to trades?.rank
                    }
                    is Comparison.Symbol.RevenueYoY -> {
                        val revenueYoYs =
                            it.revenueYoYs?.firstOrNull { it.avgSectorRevenueYoY != null }
                        revenueYoYs?.revenueYoY.toNonTintPercentage() to revenueYoYs?.rank
                    }
                }
                // A row is the host when its symbol equals the first summary entry's symbol. If
                // firstSummaryItem is null, only rows whose own symbol is null match.
                IntermediateObject(
                    symbolName = it.symbolName,
                    targetValue = targetValue,
                    isHostSymbol = it.symbol == firstSummaryItem?.symbol,
                    rank = rank
                )
            }
            // Searches all ranked symbols, not just the top RANK_SIZE, so the host row is found
            // even when it ranks lower.
            val hostRankingItem = rankingItems
                ?.sortedWith(compareBy(nullsLast(naturalOrder<Int>())) { it.rank })
                ?.find { it.isHostSymbol }
            val rankingSymbolItemList = buildList<ComparisonData.Ranking.SymbolItem> {
                // Trades have no sector-average row. For other indexes, the first row shows the
                // first summary row's average value under the sector-average label, with no rank.
                if (index != Index.Trade) {
                    add(
                        ComparisonData.Ranking.SymbolItem(
                            false,
                            string(R.string.sector_compare_sector_avg),
                            summary.itemList?.firstOrNull()?.avgValue,
                            null
                        )
                    )
                }
                // Sorts by ascending rank with null ranks last. For example, ranks 3, null, 1, 2,
                // 7, 5, 4 yield 1, 2, 3, 4, 5, leaving out 7 and the null.
                addAll(rankingItems?.sortedWith(compareBy(nullsLast(naturalOrder<Int>())) { it.rank })
                    ?.take(RANK_SIZE)
                    ?.map {
                        ComparisonData.Ranking.SymbolItem(
                            it.isHostSymbol,
                            it.symbolName,
                            it.targetValue,
                            it.rank
                        )
                    } ?: emptyList())
            }
            // Appends the host row after the top list when its name is not already shown; a host
            // ranked 9, for example, appears sixth, or seventh counting the average row. Matching
            // is by symbol name, so another row with the same name keeps it from being added.
            val rankingItemList = rankingSymbolItemList.toMutableList().apply {
                if (find { it.symbolName == hostRankingItem?.symbolName } == null) {
                    add(
                        ComparisonData.Ranking.SymbolItem(
                            hostRankingItem?.isHostSymbol,
                            hostRankingItem?.symbolName,
                            hostRankingItem?.targetValue,
                            hostRankingItem?.rank
                        )
                    )
                }
            }
            val ranking = ComparisonData.Ranking(rankingItemList)
            // Summary and ranking are published together in one Success, so the screen receives
            // both from the same response.
            _comparisonState.value = State.Success(ComparisonData(summary, ranking))
        }
    }

    override fun onCleared() {
        // Releases the pencil ads when the view model is discarded.
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    /**
     * Ad units arrive through the fetcher's LiveData, and refreshPencilAd triggers a new load into
     * it.
     */
    fun getPencilAdUnit(): LiveData<List<YahooNativeAdUnit>> = ymadFetcher.adUnitList
    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    /**
     * Ignores modelClass and always builds the view model with the default repository.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SectorCompareViewModel(ysSymbol) as T
        }
    }

    companion object {
        internal val TAG = SectorCompareViewModel::class.java.simpleName

        /**
         * Number of top-ranked symbols listed before the host row is appended.
         */
        private const val RANK_SIZE = 5
    }
}
