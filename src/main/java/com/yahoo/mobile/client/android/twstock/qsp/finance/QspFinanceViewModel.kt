/*
 * Builds the finance-summary data for one stock symbol and exposes it to the UI, along with a list
 * of pencil ad units. loadSummary first resets the shared state to Loading. It then launches a
 * coroutine in viewModelScope that resolves a Yahoo id, fetches the summary from the repository
 * and maps it into two lists: quarterly report rows grouped under section headers, and
 * single-value analysis rows. On success the coroutine replaces the state. On failure
 * LoadSummaryExceptionHandler writes an error into the same _uiState. The ad fetcher is created
 * with the view model, and onCleared destroys its ads.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.ads.YmadFetcher
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The repository defaults to a new instance. Factory also passes a new one explicitly, so this
 * default only matters when the class is constructed directly.
 */
class QspFinanceViewModel(
    private val ysSymbol: YSSymbol,
    private val repository: QspFinanceRepository = QspFinanceRepository()
) : ViewModel() {

    companion object {
        /**
         * Internal so that LoadSummaryExceptionHandler logs under this class's name.
         */
        internal val TAG: String = QspFinanceViewModel::class.java.simpleName
    }

    /**
     * Internal rather than private because LoadSummaryExceptionHandler writes error states here.
     * In a success, the Pair holds the report-row list first and the analysis-row list second. The
     * flow starts at Loading, before loadSummary is ever called.
     */
    internal val _uiState: MutableStateFlow<State<Pair<List<FinanceSummaryItem>, List<FinanceSummaryItem>>>> =
        MutableStateFlow(State.Loading)
    /**
     * Read-only view of the same flow, so outside code can observe states but cannot set them.
     */
    val uiState: StateFlow<State<Pair<List<FinanceSummaryItem>, List<FinanceSummaryItem>>>> = _uiState

    /**
     * Created together with the view model and released in onCleared. pencilAdUnit is a getter
     * that returns this fetcher's adUnitList on every access.
     */
    private val ymadFetcher = YmadFetcher("twstockandroid-v2pencil-adunit")
    val pencilAdUnit: LiveData<List<YahooNativeAdUnit>> get() = ymadFetcher.adUnitList

    /**
     * Each call sets Loading before launching, so a repeated call shows the loading state again.
     * The handler passed to launch is the only place that failures inside the coroutine turn into
     * UI states.
     */
    fun loadSummary() {
        _uiState.value = State.Loading
        viewModelScope.launch(LoadSummaryExceptionHandler(this@QspFinanceViewModel)) {

            // Uses yahooId when present; otherwise it maps systexId through TickerListManager. If
            // both are null, or the lookup returns null, checkNotNull throws
            // IllegalStateException("id is null"), and the handler turns that into the default
            // error.
            val symbol: String = checkNotNull(
                ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }
            ) { "id is null" }
            val result = repository.getFinancialSummary(symbol)
            // Entry 0 of each per-period list fills the current column, and entry 4 fills the
            // YearAgo column. With four or fewer entries, getOrNull(4) yields null, so every
            // year-ago value and label is null or empty rather than failing.
            val lastSeasonDate = result.profitAbilitiesQuarter
                ?.profitAbilities
                ?.getOrNull(0)?.date
            // The label is the four-digit year followed directly by whatever
            // getQuarterFromUtcString returns. When the date is null, let is skipped and orEmpty
            // gives an empty string. The same holds for dateSeasonYearAgo, which reads entry 4.
            val dateSeason: String =
                lastSeasonDate?.let { it.getFormattedTimeFromUtcString("yyyy") + it.getQuarterFromUtcString() }
                    .orEmpty()
            val lastSeasonDateYearAgo = result.profitAbilitiesQuarter
                ?.profitAbilities
                ?.getOrNull(4)?.date
            val dateSeasonYearAgo: String =
                lastSeasonDateYearAgo?.let { it.getFormattedTimeFromUtcString("yyyy") + it.getQuarterFromUtcString() }
                    .orEmpty()

            // List order is display order. There are three SectionItems (profitability, operating
            // ability, liquidity), all carrying the same two period labels. They head 8, 2 and 2
            // ReportItems, for 15 items in all. Missing values stay null inside the items and are
            // not filtered out. Rows that omit isPercentage fall back to ReportItem's default, and
            // EPS sets it to false explicitly.
            val list: List<FinanceSummaryItem> = listOf(
                FinanceSummaryItem.SectionItem(
                    sectionTitle = string(R.string.finance_summary_profitability),
                    dateSeason = dateSeason,
                    dateSeasonYearAgo = dateSeasonYearAgo
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_grass_margin),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.grossMargin,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.grossMargin,
                    isPercentage = true
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_operating_margin),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.operatingMargin,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.operatingMargin,
                    isPercentage = true
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_debt_cost),
                    value = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(0)?.debtCost,
                    valueYearAgo = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(4)?.debtCost
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_net_income_margin),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.netIncomeMargin,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.netIncomeMargin,
                    isPercentage = true
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_revenue_per_share),
                    value = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(0)?.revenuePerShare,
                    valueYearAgo = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(4)?.revenuePerShare
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_eps),
                    value = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(0)?.eps,
                    valueYearAgo = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(4)?.eps,
                    isPercentage = false,
                    subTitle = string(R.string.finance_summary_eps_subtitle)
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_roe),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.roe,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.roe,
                    isPercentage = true
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_roa),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.roa,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.roa,
                    isPercentage = true
                ),
                FinanceSummaryItem.SectionItem(
                    sectionTitle = string(R.string.finance_summary_operating_ability),
                    dateSeason = dateSeason,
                    dateSeasonYearAgo = dateSeasonYearAgo
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_total_asset_turnover),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.totalAssetTurnover,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.totalAssetTurnover
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_revenue_yoy),
                    value = result.growthAnalysesQuarter?.growthAnalyses?.getOrNull(0)?.revenueYoY,
                    valueYearAgo = result.growthAnalysesQuarter?.growthAnalyses?.getOrNull(4)?.revenueYoY,
                    isPercentage = true
                ),
                FinanceSummaryItem.SectionItem(
                    sectionTitle = string(R.string.finance_summary_liquidity),
                    dateSeason = dateSeason,
                    dateSeasonYearAgo = dateSeasonYearAgo
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_accounts_receivable_turnover),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.accountsReceivableTurnover,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.accountsReceivableTurnover
                ),
                FinanceSummaryItem.ReportItem(
                    title = string(R.string.finance_summary_inventory_turnover),
                    value = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(0)?.inventoryTurnover,
                    valueYearAgo = result.profitAbilitiesQuarter?.profitAbilities?.getOrNull(4)?.inventoryTurnover
                )
            )

            // Twelve single-value rows with no year-ago comparison. PER and sector PER come from
            // fundamental, PBR from priceAssessmentDay, and BPS from quarterly income-statement
            // entry 0. Each quarter-sum row takes entry 0 of its QuarterSum data but is labelled
            // with the quarterly dateSeason through a format string. MoM is labelled with its own
            // monthly date formatted as yyyy/MM. QoQ and quarterly YoY use the bare dateSeason as
            // their subtitle.
            val list2 = listOf(
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_per),
                    value = result.fundamental?.per
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_avg_sector_per),
                    value = result.fundamental?.avgSectorPer
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_bps),
                    value = result.incomeStatementsQuarter?.incomeStatements?.getOrNull(0)?.bps
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_pbr),
                    value = result.priceAssessmentDay?.pbr
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_eps_quarter_sum),
                    value = result.incomeStatementsQuarterSum?.incomeStatements?.getOrNull(0)?.eps,
                    isPercentage = false,
                    subTitle = string(R.string.finance_summary_eps_quarter_sum_subtitle, dateSeason)
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_roe_quarter_sum),
                    value = result.profitAbilitiesQuarterSum?.profitAbilities?.getOrNull(0)?.roe,
                    isPercentage = true,
                    subTitle = string(R.string.finance_summary_sum, dateSeason)
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_gross_margin_quarter_sum),
                    value = result.profitAbilitiesQuarterSum?.profitAbilities?.getOrNull(0)?.grossMargin,
                    isPercentage = true,
                    subTitle = string(R.string.finance_summary_sum, dateSeason)
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_net_income_margin_quarter_sum),
                    value = result.profitAbilitiesQuarterSum?.profitAbilities?.getOrNull(0)?.netIncomeMargin,
                    isPercentage = true,
                    subTitle = string(R.string.finance_summary_sum, dateSeason)
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_netIncome_yoy_quarter_sum),
                    value = result.growthAnalysesQuarterSum?.growthAnalyses?.getOrNull(0)?.netIncomeYoY,
                    isPercentage = true,
                    subTitle = string(R.string.finance_summary_sum, dateSeason)
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_revenue_mom),
                    value = result.growthAnalysesMonth?.growthAnalyses?.getOrNull(0)?.revenueMoM,
                    isPercentage = true,
                    subTitle = string(
                        R.string.finance_summary_month,
                        result.growthAnalysesMonth?.growthAnalyses?.getOrNull(0)?.date?.getFormattedTimeFromUtcString(
                            "yyyy/MM"
                        ).orEmpty()
                    )
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_revenue_qoq),
                    value = result.growthAnalysesQuarter?.growthAnalyses?.getOrNull(0)?.revenueQoQ,
                    isPercentage = true,
                    subTitle = dateSeason
                ),
                FinanceSummaryItem.AnalysisItem(
                    title = string(R.string.finance_summary_revenue_yoy_quarter),
                    value = result.growthAnalysesQuarter?.growthAnalyses?.getOrNull(0)?.revenueYoY,
                    isPercentage = true,
                    subTitle = dateSeason
                )
            )

            // Success is set only after both lists are fully built. An exception at any earlier
            // step skips this line, and the state comes from the handler instead.
            _uiState.value = State.Success(Pair(list, list2))
        }
    }

    /**
     * The fetcher's ads are destroyed before the superclass clears, tying their lifetime to this
     * view model.
     */
    override fun onCleared() {
        ymadFetcher.destroyAds()
        super.onCleared()
    }

    /**
     * Delegates to the same fetcher whose adUnitList backs pencilAdUnit.
     */
    fun refreshPencilAd() {
        ymadFetcher.refreshAds()
    }

    /**
     * Ignores modelClass and always builds a QspFinanceViewModel for the given symbol. Because the
     * cast is unchecked, this factory must only be asked for QspFinanceViewModel.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return QspFinanceViewModel(ysSymbol, QspFinanceRepository()) as T
        }
    }
}
