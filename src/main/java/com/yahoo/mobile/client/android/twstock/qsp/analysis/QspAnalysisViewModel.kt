/*
 * Loads a stock's basic and advanced analysis for one symbol and publishes it as a Loading,
 * Success or Error state that the screen collects. A collector on the subscription manager's
 * userFeature flow starts each refresh. Refresh resolves the Yahoo id, runs both repository
 * requests at the same time, and decides from the VIP flag whether enough data arrived. It then
 * maps each analysis through one of two toUiModelSection overloads into six display sections, each
 * with pass/fail indices and string tables, and derives radar chart points from them. The state
 * flow and the completion callback are the only outputs, and both are written at the end of every
 * refresh, whether it succeeds or fails.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChartIndex
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.SymbolAnalysis
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.analysis.QspAnalysisUiModel.Section
import com.yahoo.mobile.client.android.twstock.repository.SymbolAnalysisRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.orDataEmpty
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the analysis state for one symbol for the life of the view model. The repository and the
 * subscription manager are constructor parameters with defaults, so a caller can pass its own. The
 * Factory below always keeps the defaults and supplies only the symbol.
 */
class QspAnalysisViewModel(
    private val symbol: YSSymbol,
    internal val repository: SymbolAnalysisRepository = SymbolAnalysisRepository(),
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {

    companion object {
        internal val TAG = QspAnalysisViewModel::class.java.simpleName
    }

    /**
     * Starts as Loading. A refresh sets Success, or Error when it fails.
     */
    internal val _uiState = MutableStateFlow<State<QspAnalysisUiModel>>(State.Loading)
    /**
     * Read-only view of _uiState for the screen to collect. Writes happen in three places: the
     * feature collector, which may set Loading, the success path of refresh, and the refresh
     * exception handler.
     */
    val uiState = _uiState.asStateFlow()

    /**
     * This is not cached. Every read calls isSymbolAnalysisEnable again, and refresh reads it at
     * four points: the data check, isDataComplete, the radar rates and the model's VIP flag. Each
     * read reflects the subscription state at that moment.
     */
    internal val isVipUser: Boolean
        get() = subscriptionManager.isSymbolAnalysisEnable()

    /**
     * Set by the caller. It runs once at the end of each refresh that finishes: on success after
     * the Success state is written, and on failure from the exception handler after the Error
     * state is written. When it is null, nobody is told. A refresh coroutine that is cancelled
     * reaches neither path, because CoroutineExceptionHandler does not receive cancellations.
     */
    var refreshCompleteCallback: (() -> Unit)? = null

    /**
     * This is launched from a property initializer, so it starts while the instance is being
     * built. Because viewModelScope dispatches immediately on the main thread, the collector can
     * begin before the constructor returns. For that reason it is declared after _uiState and
     * refreshCompleteCallback: properties initialize in declaration order, and moving it above
     * them could let the collector read fields that are not yet set. Every automatic load,
     * including the first one, starts here.
     */
    private val observeLoginStatusJob = viewModelScope.launch {

        // The comparator returns true, which drops the new value, only when the old analysis flag
        // is non-null and equal to the new one. A null old flag makes the let yield null, and the
        // ?: false then makes it count as changed. Example: the flags true, true, false, null,
        // null pass as true, false, null, null. The first emission is never dropped.
        subscriptionManager.userFeature
            // prevent too many same states
            .distinctUntilChanged { old, new ->
                old?.advance?.analysis?.let { it == new?.advance?.analysis } ?: false
            }
            .collect {
                // The screen goes back to Loading before reloading only when the analysis feature
                // is on. In all other cases the refresh runs over whatever is shown, and that
                // content stays until refresh writes Success or Error.
                if (it?.advance?.analysis == true) {
                    _uiState.update { State.Loading }
                }
                // Each emission that gets through starts its own refresh coroutine, and nothing
                // here cancels an earlier one. If two overlap, the one that finishes last sets the
                // final state, and the callback fires once for each.
                refresh()
            }
    }

    /**
     * Builds the two basic sections, revenue growth and then financial stability. The list always
     * has both entries. A missing analysis or a missing group gives a placeholder Section with
     * only a title, a description and isVipOnly = false, while a present group gives all its
     * figures. Calls resolve between this and the AdvancedSymbolAnalysis overload by the
     * argument's declared type, so passing a bare null literal would be ambiguous.
     */
    private fun toUiModelSection(symbolAnalysis: SymbolAnalysis?): List<Section> {
        // The safe-call chain makes this section the placeholder below both when symbolAnalysis is
        // null and when it has no revenueGrowth group.
        val revenueGrowthSection = symbolAnalysis
            ?.revenueGrowth
            ?.let { rg ->

                val resultResId = if (rg.isPassed == true) {
                    // Picked only when isPassed is exactly true. Both false and null fall through
                    // to the not-passed text.
                    R.string.symbol_analysis_revenue_growth_result_passed
                } else {
                    R.string.symbol_analysis_revenue_growth_result_not_passed
                }

                // Each index is built only when its source object is present. Otherwise this is
                // null, and listOfNotNull drops it below. A table is a list of string rows: one
                // header row of labels, then one row per detail entry with its cells in the
                // header's column order.
                val revenueYoyMonthIndex = rg.revenueYoYMonth?.let { month ->
                    Section.Index(
                        isPassed = month.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_month,
                        details = month.details?.let {
                            // The header labels are resolved to text right away with string(),
                            // while the Section and Index titles stay as resource ids. A null
                            // details list leaves the Index without a table. An empty list gives a
                            // table with only this header row.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year_month),
                                    string(R.string.symbol_analysis_index_detail_revenue_month),
                                    string(R.string.symbol_analysis_index_detail_yoy)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.revenue
                                            ?.toDoubleOrNull()
                                            ?.let {
                                                StringUtils.addThousandSeparators(
                                                    it.div(
                                                        1000
                                                    )
                                                )
                                            }
                                            .orDataEmpty(),
                                        d.revenueYoY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Same three-column layout as the monthly index, built from the quarterly details.
                // The third header uses the quarter-specific year-over-year label.
                val revenueYoyQuarterIndex = rg.revenueYoYQuarter?.let { quarter ->
                    Section.Index(
                        isPassed = quarter.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_quarter,
                        details = quarter.details?.let {
                            // Header for the quarterly table: year-quarter period, quarterly
                            // revenue and its year-over-year change. Each row below must keep
                            // these three cells in the same order.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                    string(R.string.symbol_analysis_index_detail_revenue_quarter),
                                    string(R.string.symbol_analysis_index_detail_revenue_quarter_yoy)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.revenue
                                            ?.toDoubleOrNull()
                                            ?.let {
                                                // Same parse-and-divide step as the monthly revenue.
                                                // Example: "45000" becomes 45.0 before separators
                                                // are added.
                                                StringUtils.addThousandSeparators(
                                                    it.div(
                                                        1000
                                                    )
                                                )
                                            }
                                            .orDataEmpty(),
                                        d.revenueYoY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Accumulated revenue reads different fields: the amount column uses revenueAcc
                // and the growth column uses revenueYoYAcc, not the monthly fields.
                val revenueYoyAccMonthIndex = rg.revenueYoYAccMonth?.let { accMonth ->
                    Section.Index(
                        isPassed = accMonth.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_revenue_yoy_acc_month,
                        details = accMonth.details?.let {
                            // Uses a plain year period label, while the monthly and quarterly
                            // tables use year-month and year-quarter labels.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_revenue_acc),
                                    string(R.string.symbol_analysis_index_detail_yoy)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.revenueAcc
                                            ?.toDoubleOrNull()
                                            ?.let {
                                                // The accumulated amount gets the same parse and
                                                // division by 1000. Example: "9870000" becomes
                                                // 9870.0.
                                                StringUtils.addThousandSeparators(
                                                    it.div(
                                                        1000
                                                    )
                                                )
                                            }
                                            .orDataEmpty(),
                                        d.revenueYoYAcc
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // EPS cells are shown exactly as received, with no parsing or scaling, unlike
                // revenue. Only the growth column is changed, by appending a percent sign, so 12.5
                // becomes "12.5%". A null value skips the suffix and goes to orDataEmpty.
                val epsYoyQuarterIndex = rg.epsYoYQuarter?.let { epsYoyQuarter ->
                    Section.Index(
                        isPassed = epsYoyQuarter.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_eps_yoy_quarter,
                        details = epsYoyQuarter.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                    string(R.string.symbol_analysis_index_detail_eps),
                                    string(R.string.symbol_analysis_index_detail_yoy)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.eps.orDataEmpty(),
                                        d.epsYoY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Two-column table with period and EPS only. Header and rows both have two cells
                // and no growth column.
                val epsQuarterIndex = rg.epsQuarter?.let { quarter ->
                    Section.Index(
                        isPassed = quarter.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_eps_quarter,
                        details = quarter.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                    string(R.string.symbol_analysis_index_detail_eps)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.eps.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Reuses each detail's eps and epsYoY fields under a header for the four-quarter
                // sum. The values are shown as received, and the growth figure gets a percent
                // sign.
                val epsYoyQuarterSum4Index = rg.epsYoYQuarterSum4?.let { sum4 ->
                    Section.Index(
                        isPassed = sum4.isPassed,
                        title = R.string.symbol_analysis_revenue_growth_index_eps_yoy_quarter_sum4,
                        details = sum4.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                    string(R.string.symbol_analysis_index_detail_eps_quarter_sum4),
                                    string(R.string.symbol_analysis_index_detail_yoy)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.eps.orDataEmpty(),
                                        d.epsYoY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Fixed display order of the revenue growth indices. Absent ones are skipped
                // without leaving a gap. Example: if only the monthly and EPS-quarter indices
                // exist, the list has those two entries in that order.
                val indices = listOfNotNull(
                    revenueYoyMonthIndex,
                    revenueYoyQuarterIndex,
                    revenueYoyAccMonthIndex,
                    epsYoyQuarterIndex,
                    epsQuarterIndex,
                    epsYoyQuarterSum4Index
                )

                // The arguments are positional, so they must match the order of Section's
                // constructor parameters. They are the title, the description, the result text,
                // the group's pass flag, counts, rates, sector figures and percentile, unchanged,
                // then the indices and isVipOnly. passedRate and sectorPassedRate later feed the
                // radar chart, and the final false marks this as a basic section.
                Section(
                    R.string.symbol_analysis_revenue_growth,
                    R.string.symbol_analysis_revenue_growth_description,
                    resultResId,
                    rg.isPassed,
                    rg.passedCount,
                    rg.totalCount,
                    rg.passedRate,
                    rg.sectorPassedCount,
                    rg.sectorPassedRate,
                    rg.aboveAverageBySector,
                    rg.exceedingPercentile,
                    indices,
                    false
                )
            }
            ?: Section(
                R.string.symbol_analysis_revenue_growth,
                R.string.symbol_analysis_revenue_growth_description,
                isVipOnly = false
            )

        // Same pattern as revenue growth. The placeholder below is used when the basic analysis or
        // its financialStability group is missing.
        val financialStabilitySection = symbolAnalysis
            ?.financialStability
            ?.let { fs ->

                val resultResId = if (fs.isPassed == true) {
                    // As in every section, only isPassed == true selects the passed text, and a
                    // null flag reads as not passed.
                    R.string.symbol_analysis_financial_stability_result_passed
                } else {
                    R.string.symbol_analysis_financial_stability_result_not_passed
                }

                // Yearly free cash flow table with two columns. Amounts are parsed and divided by
                // 1000, the same as revenue.
                val freeCashFlowYearIndex = fs.freeCashFlowYear?.let { freeCashFlowYear ->
                    Section.Index(
                        isPassed = freeCashFlowYear.isPassed,
                        title = R.string.symbol_analysis_financial_stability_index_free_cash_flow_year,
                        details = freeCashFlowYear.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_free_cash_flow)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.freeCashFlow
                                            ?.toDoubleOrNull()
                                            ?.let {
                                                // Negative values survive the division. Example:
                                                // "-2500000" becomes -2500.0 before formatting.
                                                StringUtils.addThousandSeparators(
                                                    it.div(
                                                        1000
                                                    )
                                                )
                                            }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Average free cash flow uses the same header labels and the same per-row
                // freeCashFlow field as the yearly index. Only the title and the source details
                // differ.
                val averageFreeCashFlowYearIndex =
                    fs.averageFreeCashFlowYear?.let { averageFreeCashFlowYear ->
                        Section.Index(
                            isPassed = averageFreeCashFlowYear.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_average_free_cash_flow_year,
                            details = averageFreeCashFlowYear.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year),
                                        string(R.string.symbol_analysis_index_detail_free_cash_flow)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.freeCashFlow
                                                ?.toDoubleOrNull()
                                                ?.let {
                                                    StringUtils.addThousandSeparators(
                                                        it.div(
                                                            1000
                                                        )
                                                    )
                                                }
                                                .orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Operating profit per year, parsed and divided by 1000 like the other money
                // columns.
                val operatingProfitYearIndex =
                    fs.operatingProfitYear?.let { operatingProfitYear ->
                        Section.Index(
                            isPassed = operatingProfitYear.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_operating_profit_year,
                            details = operatingProfitYear.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year),
                                        string(R.string.symbol_analysis_index_detail_operating_profit)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.operatingProfit
                                                ?.toDoubleOrNull()
                                                ?.let {
                                                    StringUtils.addThousandSeparators(
                                                        it.div(
                                                            1000
                                                        )
                                                    )
                                                }
                                                .orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Ratio cells are not parsed. The raw value gets a percent sign, so 85.3 shows as
                // "85.3%".
                val operatingCashNetIncomeRatioYearIndex =
                    fs.operatingCashNetIncomeRatioYear?.let { ocnirYear ->
                        Section.Index(
                            isPassed = ocnirYear.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_operating_cash_net_income_ratio_year,
                            details = ocnirYear.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year),
                                        string(R.string.symbol_analysis_index_detail_operating_cash_net_income_ratio)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.operatingCashNetIncomeRatio?.let { "${it}%" }.orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Collection period values, and inventory turnover values below, are shown as
                // received, with no percent sign, parsing or scaling.
                val averageCollectionPeriodQuarterIndex =
                    fs.averageCollectionPeriodQuarter?.let { averageCollectionPeriodQuarter ->
                        Section.Index(
                            isPassed = averageCollectionPeriodQuarter.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_average_collection_period_quarter,
                            details = averageCollectionPeriodQuarter
                                .details
                                ?.let {
                                    listOf(
                                        listOf(
                                            string(R.string.symbol_analysis_index_detail_period_year),
                                            string(R.string.symbol_analysis_index_detail_average_collection_period)
                                        )
                                    ) +
                                        it.map { d ->
                                            listOf(
                                                d.formattedPeriod.orDataEmpty(),
                                                d.averageCollectionPeriod.orDataEmpty()
                                            )
                                        }
                                }
                        )
                    }

                // Two-column table with the same structure as the collection period index, built
                // from inventoryTurnoverPeriodQuarter's own details.
                val inventoryTurnoverPeriodQuarterIndex =
                    fs.inventoryTurnoverPeriodQuarter?.let { inventoryTurnoverPeriodQuarter ->
                        Section.Index(
                            isPassed = inventoryTurnoverPeriodQuarter.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_inventory_turnover_period_quarter,
                            details = inventoryTurnoverPeriodQuarter
                                .details
                                ?.let {
                                    listOf(
                                        listOf(
                                            string(R.string.symbol_analysis_index_detail_period_year),
                                            string(R.string.symbol_analysis_index_detail_inventory_turnover_period)
                                        )
                                    ) +
                                        it.map { d ->
                                            listOf(
                                                d.formattedPeriod.orDataEmpty(),
                                                d.inventoryTurnoverPeriod.orDataEmpty()
                                            )
                                        }
                                }
                        )
                    }

                // The quick ratio is shown as the raw value with a percent sign appended, so a
                // value of 120 shows as "120%".
                val quickRatioQuarterSumIndex =
                    fs.quickRatioQuarterSum?.let { quickRatioQuarterSum ->
                        Section.Index(
                            isPassed = quickRatioQuarterSum.isPassed,
                            title = R.string.symbol_analysis_financial_stability_index_quick_ratio_quarter_sum,
                            details = quickRatioQuarterSum.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year),
                                        string(R.string.symbol_analysis_index_detail_quick_ratio)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.quickRatio
                                                ?.let { "${it}%" }
                                                .orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Up to seven financial stability indices, in a fixed order. Missing ones are
                // dropped without leaving gaps.
                val indices = listOfNotNull(
                    freeCashFlowYearIndex,
                    averageFreeCashFlowYearIndex,
                    operatingProfitYearIndex,
                    operatingCashNetIncomeRatioYearIndex,
                    averageCollectionPeriodQuarterIndex,
                    inventoryTurnoverPeriodQuarterIndex,
                    quickRatioQuarterSumIndex
                )

                // Same argument order as the revenue growth section. The trailing false again
                // marks the section as not VIP-only, and that flag is the only argument here that
                // differs from the advanced sections.
                Section(
                    R.string.symbol_analysis_financial_stability,
                    R.string.symbol_analysis_financial_stability_description,
                    resultResId,
                    fs.isPassed,
                    fs.passedCount,
                    fs.totalCount,
                    fs.passedRate,
                    fs.sectorPassedCount,
                    fs.sectorPassedRate,
                    fs.aboveAverageBySector,
                    fs.exceedingPercentile,
                    indices,
                    false
                )
            }
            ?: Section(
                R.string.symbol_analysis_financial_stability,
                R.string.symbol_analysis_financial_stability_description,
                isVipOnly = false
            )

        // Always exactly two entries, in this order. Refresh puts them ahead of the four advanced
        // sections.
        return listOf(
            revenueGrowthSection,
            financialStabilitySection
        )
    }

    /**
     * Builds the four advanced sections: three profit margin, stock price, chip and dividend. As
     * in the basic overload, every section is always present. A null analysis or a null group
     * gives a placeholder, here with isVipOnly = true. So when the advanced request failed, all
     * four come out as placeholders.
     */
    private fun toUiModelSection(advancedSymbolAnalysis: AdvancedSymbolAnalysis?): List<Section> {

        // A missing analysis or a missing threeProfitMargin group gives the placeholder at the end
        // of this block.
        val threeProfitMarginSection = advancedSymbolAnalysis
            ?.threeProfitMargin
            ?.let { tpm ->

                val resultResId = if (tpm.isPassed == true) {
                    // Same result-text rule as the basic sections: only isPassed == true selects
                    // the passed text.
                    R.string.symbol_analysis_three_profit_margin_result_passed
                } else {
                    R.string.symbol_analysis_three_profit_margin_result_not_passed
                }

                // Margin tables show the margin and its year-over-year change. Both are raw values
                // with a percent sign appended and no parsing, so non-numeric text is shown with
                // the suffix as it is.
                val grossMarginYoyQuarterIndex =
                    tpm.grossMarginYoYQuarter?.let { grossMarginYoyQuarter ->
                        Section.Index(
                            isPassed = grossMarginYoyQuarter.isPassed,
                            title = R.string.symbol_analysis_three_profit_margin_index_gross_margin_yoy_quarter,
                            details = grossMarginYoyQuarter.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                        string(R.string.symbol_analysis_index_detail_gross_margin),
                                        string(R.string.symbol_analysis_index_detail_yoy)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.grossMargin?.let { "${it}%" }.orDataEmpty(),
                                            d.grossMarginYoY?.let { "${it}%" }.orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Operating margin table, built the same way as the gross margin table from the
                // operatingMargin and operatingMarginYoY fields.
                val operatingMarginYoyQuarterIndex =
                    tpm.operatingMarginYoYQuarter?.let { operatingMarginYoyQuarter ->
                        Section.Index(
                            isPassed = operatingMarginYoyQuarter.isPassed,
                            title = R.string.symbol_analysis_three_profit_margin_index_operating_margin_yoy_quarter,
                            details = operatingMarginYoyQuarter.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                        string(R.string.symbol_analysis_index_detail_operating_margin),
                                        string(R.string.symbol_analysis_index_detail_yoy)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.operatingMargin?.let { "${it}%" }.orDataEmpty(),
                                            d.operatingMarginYoY?.let { "${it}%" }.orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Pre-tax margin table. The growth cell is built the same way as the others
                // despite its line break: a null value goes to orDataEmpty, and any other value
                // gets a percent sign.
                val incomeBeforeTaxMarginYoyQuarterIndex =
                    tpm.incomeBeforeTaxMarginYoYQuarter?.let { incomeBeforeTaxMarginYoyQuarter ->
                        Section.Index(
                            isPassed = incomeBeforeTaxMarginYoyQuarter.isPassed,
                            title = R.string.symbol_analysis_three_profit_margin_index_income_before_tax_margin_yoy_quarter,
                            details = incomeBeforeTaxMarginYoyQuarter.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                        string(R.string.symbol_analysis_index_detail_income_before_tax_margin),
                                        string(R.string.symbol_analysis_index_detail_yoy)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.incomeBeforeTaxMargin?.let { "${it}%" }.orDataEmpty(),
                                            d.incomeBeforeTaxMarginYoY?.let { "${it}%" }
                                                .orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Net income margin table, with the same three-column layout and formatting as the
                // gross and operating margin tables.
                val netIncomeMarginYoyQuarterIndex =
                    tpm.netIncomeMarginYoYQuarter?.let { netIncomeMarginYoyQuarter ->
                        Section.Index(
                            isPassed = netIncomeMarginYoyQuarter.isPassed,
                            title = R.string.symbol_analysis_three_profit_margin_index_net_income_margin_yoy_quarter,
                            details = netIncomeMarginYoyQuarter.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                        string(R.string.symbol_analysis_index_detail_net_income_margin),
                                        string(R.string.symbol_analysis_index_detail_yoy)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.netIncomeMargin?.let { "${it}%" }.orDataEmpty(),
                                            d.netIncomeMarginYoY?.let { "${it}%" }.orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Uses three columns of percent-suffixed cells from the operatingMargin and
                // averageOperatingMargin3Y fields, formatted like the other margin tables.
                val operatingMarginQuarterIndex =
                    tpm.operatingMarginQuarter?.let { operatingMarginQuarter ->
                        Section.Index(
                            isPassed = operatingMarginQuarter.isPassed,
                            title = R.string.symbol_analysis_three_profit_margin_index_operating_margin_quarter,
                            details = operatingMarginQuarter.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_year_quarter),
                                        string(R.string.symbol_analysis_index_detail_average_operating_margin_3y),
                                        string(R.string.symbol_analysis_index_detail_yoy)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.operatingMargin?.let { "${it}%" }.orDataEmpty(),
                                            d.averageOperatingMargin3Y?.let { "${it}%" }.orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Up to five margin indices, in a fixed order. Missing ones are dropped.
                val indices = listOfNotNull(
                    grossMarginYoyQuarterIndex,
                    operatingMarginYoyQuarterIndex,
                    incomeBeforeTaxMarginYoyQuarterIndex,
                    netIncomeMarginYoyQuarterIndex,
                    operatingMarginQuarterIndex
                )

                // The trailing true marks the section as VIP-only. toRadarChartIndices does not
                // read this flag, because it gates the rates on isVipUser and on whether both
                // analyses are present.
                Section(
                    R.string.symbol_analysis_three_profit_margin,
                    R.string.symbol_analysis_three_profit_margin_description,
                    resultResId,
                    tpm.isPassed,
                    tpm.passedCount,
                    tpm.totalCount,
                    tpm.passedRate,
                    tpm.sectorPassedCount,
                    tpm.sectorPassedRate,
                    tpm.aboveAverageBySector,
                    tpm.exceedingPercentile,
                    indices,
                    true
                )


            }
            ?: Section(
                R.string.symbol_analysis_three_profit_margin,
                R.string.symbol_analysis_three_profit_margin_description,
                isVipOnly = true
            )

        // Stock price section. It falls back to a VIP-only placeholder when the advanced analysis
        // or its stockPrice group is missing.
        val stockPriceSection = advancedSymbolAnalysis
            ?.stockPrice
            ?.let { sp ->

                val resultResId = if (sp.isPassed == true) {
                    // Passed text only for isPassed == true. False and null both pick the
                    // not-passed text.
                    R.string.symbol_analysis_stock_price_result_passed
                } else {
                    R.string.symbol_analysis_stock_price_result_not_passed
                }

                // The price-high indices carry only a pass flag and a title. No details argument
                // is passed, so Section.Index's default applies and no table is built.
                val perPriceHighIndex = sp.perPriceHigh?.let { perPriceHigh ->
                    Section.Index(
                        isPassed = perPriceHigh.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_per_price_high
                    )
                }

                // PER table with one row per detail. The symbol's per is shown as received, while
                // the sector average is parsed and rounded to two decimals.
                val perIndex = sp.per?.let { per ->
                    Section.Index(
                        isPassed = per.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_per,
                        details = per.details?.let {
                            // Two-column header with no period column. The rows below hold only
                            // the two PER figures.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_per),
                                    string(R.string.symbol_analysis_index_detail_avg_sector_per)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.per.orDataEmpty(),
                                        d.avgSectorPer
                                            ?.toDoubleOrNull()
                                            ?.let { StringUtils.roundTwoDecimal(it) }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Like the PER price-high index, this has a title and a pass flag only.
                val pbrPriceHighIndex = sp.pbrPriceHigh?.let { pbrPriceHigh ->
                    Section.Index(
                        isPassed = pbrPriceHigh.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_pbr_price_high
                    )
                }

                // PBR table built the same way as PER. Example: an average of "1.23456" parses and
                // goes to roundTwoDecimal, while a non-numeric value goes to orDataEmpty.
                val pbrIndex = sp.pbr?.let { pbr ->
                    Section.Index(
                        isPassed = pbr.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_pbr,
                        details = pbr.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_pbr),
                                    string(R.string.symbol_analysis_index_detail_avg_sector_pbr)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.pbr.orDataEmpty(),
                                        d.avgSectorPbr
                                            ?.toDoubleOrNull()
                                            ?.let { StringUtils.roundTwoDecimal(it) }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Yearly cash yield from ytmCashAccByPayDateY with a percent sign. The three-year
                // average index below uses the same field and the same header.
                val ytmCashIndex = sp.ytmCash?.let { ytmCash ->
                    Section.Index(
                        isPassed = ytmCash.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_ytm_cash,
                        details = ytmCash.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.ytmCashAccByPayDateY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Same table construction as ytmCash, built from averageYtmCash3Y's own details.
                val averageYtmCash3YIndex = sp.averageYtmCash3Y?.let { averageYtmCash3Y ->
                    Section.Index(
                        isPassed = averageYtmCash3Y.isPassed,
                        title = R.string.symbol_analysis_stock_price_index_average_ytm_cash_3y,
                        details = averageYtmCash3Y.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.ytmCashAccByPayDateY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Up to six stock price indices, in a fixed order. The two price-high entries have
                // no tables.
                val indices = listOfNotNull(
                    perPriceHighIndex,
                    perIndex,
                    pbrPriceHighIndex,
                    pbrIndex,
                    ytmCashIndex,
                    averageYtmCash3YIndex
                )

                // VIP-only like every advanced section. The argument order matches the basic
                // sections.
                Section(
                    R.string.symbol_analysis_stock_price,
                    R.string.symbol_analysis_stock_price_description,
                    resultResId,
                    sp.isPassed,
                    sp.passedCount,
                    sp.totalCount,
                    sp.passedRate,
                    sp.sectorPassedCount,
                    sp.sectorPassedRate,
                    sp.aboveAverageBySector,
                    sp.exceedingPercentile,
                    indices,
                    true
                )
            }
            ?: Section(
                R.string.symbol_analysis_stock_price,
                R.string.symbol_analysis_stock_price_description,
                isVipOnly = true
            )

        // Chip section. It falls back to a VIP-only placeholder when the advanced analysis or its
        // chip group is missing.
        val chipSection = advancedSymbolAnalysis
            ?.chip
            ?.let { chip ->

                val resultResId = if (chip.isPassed == true) {
                    R.string.symbol_analysis_chip_result_passed
                } else {
                    R.string.symbol_analysis_chip_result_not_passed
                }

                val tradeTotalDiffVolKIndex = chip.tradeTotalDiffVolK?.let{ tradeTotalDiffVolK ->
                    Section.Index(
                        isPassed = tradeTotalDiffVolK.isPassed,
                        title = R.string.symbol_analysis_chip_index_trade_total_diff_volk,
                        details = tradeTotalDiffVolK.details?.let {
                            // Five columns: a date, three net volumes and their total. Each row
                            // below fills them in the same order.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_foreign_diff_volk),
                                    string(R.string.symbol_analysis_index_detail_investment_trust_diff_volk),
                                    string(R.string.symbol_analysis_index_detail_dealer_diff_volk),
                                    string(R.string.symbol_analysis_index_detail_total_diff_volk),
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.foreignDiffVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty(),
                                        d.investmentTrustDiffVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty(),
                                        d.dealerDiffVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty(),
                                        d.totalDiffVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty()

                                    )
                                }
                        }
                    )
                }

                // Dates arrive as strings and are formatted with the yyyy/MM/dd pattern by
                // getFormattedTimeFromUtcString. A null date skips the formatting and goes to
                // orDataEmpty.
                val brokerTradeTotalOverdiffVolKIndex = chip.brokerTradeTotalOverdiffVolK?.let{ brokerTradeTotalOverdiffVolK ->
                    Section.Index(
                        isPassed = brokerTradeTotalOverdiffVolK.isPassed,
                        title = R.string.symbol_analysis_chip_index_broker_trade_total_diff_volk,
                        details = brokerTradeTotalOverdiffVolK.details?.let {
                            // Four columns: a date, then the over-difference, over-buy and
                            // over-sell volumes, each parsed as an Int.
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_broker_trade_total_overdiff_volk),
                                    string(R.string.symbol_analysis_index_detail_broker_trade_total_overbuy_volk),
                                    string(R.string.symbol_analysis_index_detail_broker_trade_total_oversell_volk),
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.totalOverdiffVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty(),
                                        d.totalOverbuyVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty(),
                                        d.totalOversellVolK
                                            ?.toIntOrNull()
                                            ?.let { StringUtils.addThousandSeparators(it) }
                                            .orDataEmpty()

                                    )
                                }
                        }
                    )
                }

                // Holding tables have four columns: a date and three percentages. Each percentage
                // is the raw value with a percent sign, with no parsing.
                val mainHoldPercentIndex = chip.mainHoldPercent?.let{ mainHoldPercent ->
                    Section.Index(
                        isPassed = mainHoldPercent.isPassed,
                        title = R.string.symbol_analysis_chip_index_main_hold_percent,
                        details = mainHoldPercent.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_foreign_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_main_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_dealer_hold_percent)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.foreignHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.mainHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.dirSupHoldPercent?.let { "${it}%" }.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Same header as the main-holder table, and it reads the same three percentage
                // fields from its own details.
                val dirSupHoldPercentIndex = chip.dirSupHoldPercent?.let{ dirSupHoldPercent ->
                    Section.Index(
                        isPassed = dirSupHoldPercent.isPassed,
                        title = R.string.symbol_analysis_chip_index_dir_sup_hold_percent,
                        details = dirSupHoldPercent.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_foreign_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_main_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_dealer_hold_percent)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.foreignHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.mainHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.dirSupHoldPercent?.let { "${it}%" }.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Investment trust holding table. Its columns read foreignHoldPercent,
                // investmentTrustHoldPercent and dealerHoldPercent.
                val investmentTrustHoldPercentIndex = chip.investmentTrustHoldPercent?.let{ investmentTrustHoldPercent ->
                    Section.Index(
                        isPassed = investmentTrustHoldPercent.isPassed,
                        title = R.string.symbol_analysis_chip_index_investment_trust_hold_percent,
                        details = investmentTrustHoldPercent.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_foreign_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_investment_trust_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_dealer_hold_percent)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.foreignHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.investmentTrustHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.dealerHoldPercent?.let { "${it}%" }.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Same header and the same three fields as the investment trust table, but built
                // from foreignHoldPercent's details.
                val foreignHoldPercentIndex = chip.foreignHoldPercent?.let{ foreignHoldPercent ->
                    Section.Index(
                        isPassed = foreignHoldPercent.isPassed,
                        title = R.string.symbol_analysis_chip_index_foreign_hold_percent,
                        details = foreignHoldPercent.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_date),
                                    string(R.string.symbol_analysis_index_detail_foreign_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_investment_trust_hold_percent),
                                    string(R.string.symbol_analysis_index_detail_dealer_hold_percent)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.date?.getFormattedTimeFromUtcString("yyyy/MM/dd").orDataEmpty(),
                                        d.foreignHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.investmentTrustHoldPercent?.let { "${it}%" }.orDataEmpty(),
                                        d.dealerHoldPercent?.let { "${it}%" }.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Up to six chip indices, in a fixed order. Missing ones are dropped.
                val indices = listOfNotNull(
                    tradeTotalDiffVolKIndex,
                    brokerTradeTotalOverdiffVolKIndex,
                    mainHoldPercentIndex,
                    dirSupHoldPercentIndex,
                    investmentTrustHoldPercentIndex,
                    foreignHoldPercentIndex

                )

                // VIP-only chip section with the same argument order as the other sections.
                Section(
                    R.string.symbol_analysis_chip,
                    R.string.symbol_analysis_chip_description,
                    resultResId,
                    chip.isPassed,
                    chip.passedCount,
                    chip.totalCount,
                    chip.passedRate,
                    chip.sectorPassedCount,
                    chip.sectorPassedRate,
                    chip.aboveAverageBySector,
                    chip.exceedingPercentile,
                    indices,
                    true
                )
            }
            ?: Section(
                R.string.symbol_analysis_chip,
                R.string.symbol_analysis_chip_description,
                isVipOnly = true
            )

        // Dividend section. It falls back to a VIP-only placeholder when the advanced analysis or
        // its dividend group is missing.
        val dividendSection = advancedSymbolAnalysis
            ?.dividend
            ?.let { dividend ->

                val resultResId = if (dividend.isPassed == true) {
                    R.string.symbol_analysis_dividend_result_passed
                } else {
                    R.string.symbol_analysis_dividend_result_not_passed
                }

                // Cash dividends are shown as received. The yield column uses ytmCashAccByPayDateY
                // here and in cash3Y, while the recovery indices use ytmCashByExDate.
                val averageYtmCash3YIndex = dividend.averageYtmCash3Y?.let { averageYtmCash3Y ->
                    Section.Index(
                        isPassed = averageYtmCash3Y.isPassed,
                        title = R.string.symbol_analysis_dividend_index_average_ytm_cash_3y,
                        details = averageYtmCash3Y.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_dividend_cash),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.cash.orDataEmpty(),
                                        d.ytmCashAccByPayDateY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Same three-column table as the average yield index, built from cash3Y's own
                // details.
                val cash3YIndex = dividend.cash3Y?.let { cash3Y ->
                    Section.Index(
                        isPassed = cash3Y.isPassed,
                        title = R.string.symbol_analysis_dividend_index_cash_3y,
                        details = cash3Y.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_year),
                                    string(R.string.symbol_analysis_index_detail_dividend_cash),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.cash.orDataEmpty(),
                                        d.ytmCashAccByPayDateY
                                            ?.let { "${it}%" }
                                            .orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Recovery tables have four columns: the dividend period, cash, the yield by
                // ex-date with a percent sign, and the recovery days as received.
                val completeRecoveryIndex = dividend.completeRecovery?.let { completeRecovery ->
                    Section.Index(
                        isPassed = completeRecovery.isPassed,
                        title = R.string.symbol_analysis_dividend_index_complete_recovery,
                        details = completeRecovery.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_dividend),
                                    string(R.string.symbol_analysis_index_detail_dividend_cash),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash),
                                    string(R.string.symbol_analysis_index_detail_dividend_recovery_days)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.cash.orDataEmpty(),
                                        d.ytmCashByExDate?.let { "${it}%" }
                                            .orDataEmpty(),
                                        d.recoveryDays.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Builds the same table as completeRecovery, from recoveryDays' own details.
                val recoveryDaysIndex = dividend.recoveryDays?.let { recoveryDays ->
                    Section.Index(
                        isPassed = recoveryDays.isPassed,
                        title = R.string.symbol_analysis_dividend_index_recovery_days,
                        details = recoveryDays.details?.let {
                            listOf(
                                listOf(
                                    string(R.string.symbol_analysis_index_detail_period_dividend),
                                    string(R.string.symbol_analysis_index_detail_dividend_cash),
                                    string(R.string.symbol_analysis_index_detail_ytm_cash),
                                    string(R.string.symbol_analysis_index_detail_dividend_recovery_days)
                                )
                            ) +
                                it.map { d ->
                                    listOf(
                                        d.formattedPeriod.orDataEmpty(),
                                        d.cash.orDataEmpty(),
                                        d.ytmCashByExDate?.let { "${it}%" }
                                            .orDataEmpty(),
                                        d.recoveryDays.orDataEmpty()
                                    )
                                }
                        }
                    )
                }

                // Payout table with four columns. Cash and EPS are shown as received, and only the
                // payout ratio gets a percent sign.
                val dividendPayoutRatioIndex =
                    dividend.dividendPayoutRatio?.let { dividendPayoutRatio ->
                        Section.Index(
                            isPassed = dividendPayoutRatio.isPassed,
                            title = R.string.symbol_analysis_dividend_index_dividend_payout_ratio,
                            details = dividendPayoutRatio.details?.let {
                                listOf(
                                    listOf(
                                        string(R.string.symbol_analysis_index_detail_period_dividend),
                                        string(R.string.symbol_analysis_index_detail_dividend_cash),
                                        string(R.string.symbol_analysis_index_detail_eps),
                                        string(R.string.symbol_analysis_index_detail_dividend_payout_ratio)
                                    )
                                ) +
                                    it.map { d ->
                                        listOf(
                                            d.formattedPeriod.orDataEmpty(),
                                            d.cash.orDataEmpty(),
                                            d.eps.orDataEmpty(),
                                            d.dividendPayoutRatio?.let { "${it}%" }
                                                .orDataEmpty()
                                        )
                                    }
                            }
                        )
                    }

                // Up to five dividend indices, in a fixed order. Missing ones are dropped.
                val indices = listOfNotNull(
                    averageYtmCash3YIndex,
                    cash3YIndex,
                    completeRecoveryIndex,
                    recoveryDaysIndex,
                    dividendPayoutRatioIndex
                )

                // Last VIP-only section, with the same positional order as the others.
                Section(
                    R.string.symbol_analysis_dividend,
                    R.string.symbol_analysis_dividend_description,
                    resultResId,
                    dividend.isPassed,
                    dividend.passedCount,
                    dividend.totalCount,
                    dividend.passedRate,
                    dividend.sectorPassedCount,
                    dividend.sectorPassedRate,
                    dividend.aboveAverageBySector,
                    dividend.exceedingPercentile,
                    indices,
                    true
                )
            }
            ?: Section(
                R.string.symbol_analysis_dividend,
                R.string.symbol_analysis_dividend_description,
                isVipOnly = true
            )

        // Always exactly four entries, in this order. Refresh appends them after the two basic
        // sections, which gives six sections and six radar points.
        return listOf(
            threeProfitMarginSection,
            stockPriceSection,
            chipSection,
            dividendSection
        )
    }

    /**
     * Public entry point. The feature collector also calls it. It does not change the current
     * state before loading, because the collector sets Loading itself when needed. Every call
     * launches a separate coroutine in viewModelScope.
     */
    fun refresh() {
        // Every failure in this block lands in this handler. That includes the missing-id check
        // and a rethrown request error. The handler sets the error state, which the screen shows
        // with a retry, and fires the refresh callback.
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                _uiState.value = State.createError(throwable)
                // The callback runs after the Error value is written, so a listener that reads
                // uiState at that point already sees the error.
                refreshCompleteCallback?.invoke()
            }
        ) {

            // Prefers yahooId and otherwise maps systexId through TickerListManager. If neither
            // gives an id, requireNotNull throws, and the handler above sets the error state.
            val yahooId = requireNotNull(
                symbol.yahooId ?: symbol.systexId?.let{ TickerListManager.getYahooId(it) }
            )
            // The ticker is looked up by the resolved id only to get a display name. If there is
            // no entity or no name, an empty name is used instead of failing.
            val tickerEntity = TickerListManager.getTickerEntityById(yahooId)
            val symbolName = tickerEntity?.name ?: ""

            // the failure of an analysis request, rethrown when the required data is missing
            var requestError: Throwable? = null

            // Both requests start here and run at the same time in child coroutines. runCatching
            // keeps a failure inside its child, so a failed request cancels neither its sibling
            // nor the parent. The failure is recorded, and the child returns null.
            val symbolAnalysisAsync = async {
                // requestError is shared by both children. If both fail, it holds whichever
                // failure was recorded last, and only that one can be rethrown below.
                runCatching { repository.getSymbolAnalysis(yahooId) }
                    .onFailure { requestError = it }
                    .getOrNull()
            }

            val advancedSymbolAnalysisAsync = async {
                // Handled the same way as the basic request, so after the awaits either result may
                // be null.
                runCatching { repository.getAdvancedSymbolAnalysis(yahooId) }
                    .onFailure { requestError = it }
                    .getOrNull()
            }

            // The requests are already running, so awaiting one after the other does not make them
            // sequential. Together they take about as long as the slower of the two.
            val symbolAnalysis = symbolAnalysisAsync.await()
            val advancedSymbolAnalysis = advancedSymbolAnalysisAsync.await()

            // Worked cases: a VIP user with basic data and a failed advanced request continues,
            // with isDataComplete false. A non-VIP user whose advanced request failed continues,
            // with isDataComplete true. A non-VIP user whose basic request failed stops here even
            // if the advanced data arrived.
            if (isVipUser) {
                // vip user needs at least one of the analyses
                if (symbolAnalysis == null && advancedSymbolAnalysis == null) {
                    // The recorded failure is rethrown when there is one. The fallback exception
                    // covers results that came back null with no error. In both cases the refresh
                    // exception handler receives it and writes the Error state.
                    throw requestError ?: IllegalStateException("Analysis requests failed")
                }
            } else if (symbolAnalysis == null) {
                // non-vip user needs the basic analysis
                throw requestError ?: IllegalStateException("Analysis requests failed")
            }

            // Null inputs are accepted here. Each overload returns placeholders, so the section
            // list keeps all six entries even when one analysis is missing.
            val symbolAnalysisSection = toUiModelSection(symbolAnalysis)

            val advancedSymbolAnalysisSection = toUiModelSection(advancedSymbolAnalysis)

            // Comes from the advanced analysis only, so it is null whenever that analysis is
            // missing.
            val passedRatesAboveAverage = advancedSymbolAnalysis
                ?.passedRatesAboveAverage

            // Basic sections first, then advanced: revenue growth, financial stability, three
            // profit margin, stock price, chip, dividend.
            val sections = symbolAnalysisSection + advancedSymbolAnalysisSection

            val isDataComplete = if (isVipUser) {
                // A VIP user's data is complete only when both analyses are present. A non-VIP
                // user needs only the basic one.
                symbolAnalysis != null && advancedSymbolAnalysis != null
            } else {
                symbolAnalysis != null
            }

            // The arguments are positional, so they must match QspAnalysisUiModel's constructor
            // order: name, sections, radar points, completeness, VIP flag and above-average rates.
            // The radar points get their rates only when both analyses are present.
            val uiModel = QspAnalysisUiModel(
                symbolName,
                sections,
                sections.toRadarChartIndices(
                    isDataValid = (symbolAnalysis != null && advancedSymbolAnalysis != null),
                    isVipUser = isVipUser
                ),
                isDataComplete,
                isVipUser,
                passedRatesAboveAverage
            )

            // Success replaces whatever was there before, whether Loading, Error or an earlier
            // Success. The callback then runs with the new state already visible.
            _uiState.value = State.Success(uiModel)
            refreshCompleteCallback?.invoke()
        }
    }

    /**
     * Maps each section to one radar point with its resolved title. The pass rates are kept only
     * when both analyses are present and the user is VIP. Otherwise takeIf turns them into null.
     * Example: a VIP user with only the basic analysis gets six points with titles and
     * aboveAverageBySector but null rates. aboveAverageBySector is passed through in every case.
     */
    private fun List<Section>.toRadarChartIndices(
        isDataValid: Boolean,
        isVipUser: Boolean
    ) = map { section ->
        StockRadarChartIndex(
            title = string(section.title),
            symbolPassedRate = section.passedRate
                .takeIf { isDataValid && isVipUser },
            sectorPassedRate = section.sectorPassedRate
                .takeIf { isDataValid && isVipUser },
            aboveAverageBySector = section.aboveAverageBySector
        )
    }

    /**
     * Stops the feature collector, so it launches no further refresh. Refreshes already running
     * are children of viewModelScope, which the framework also cancels when the view model is
     * cleared.
     */
    override fun onCleared() {
        observeLoginStatusJob.cancel()
        super.onCleared()
    }

    /**
     * Creates the view model with only the symbol. The repository and the subscription manager
     * keep their default values.
     */
    class Factory(
        val symbol: YSSymbol,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked. modelClass is not read, and a QspAnalysisViewModel is always
         * returned, so a request for any other class gets this instance cast to that type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = QspAnalysisViewModel(symbol) as T
    }
}
