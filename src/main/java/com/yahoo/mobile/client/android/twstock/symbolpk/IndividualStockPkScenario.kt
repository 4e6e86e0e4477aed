/*
 * Builds display data for the symbol comparison charts. getChangePercentChartUiModel splits each
 * series of date-price pairs into dates and prices, measures every price against its series' last
 * price through getChangePercent, and labels each point with getDisplayDate. Dates are formatted
 * per chart mode, and addPercentage wraps a value in the growth percentage string resource.
 */
/*
 * Loads side-by-side comparison data for a list of stock symbols and turns it into chart and table
 * UI models. fetchData must run first, because every other method reads only the two cached lists
 * it fills. Both lists are kept in the same order as the requested symbols, so index i means
 * symbol i in every chart series and table row. getTableUiModel builds one entry per TableSection,
 * choosing a header type for each, and then calls getTableRows with the section's localized title.
 * Chart points come either from quarterly growth analyses or from daily and monthly closing
 * quotes, depending on the chart mode and the segment label.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.content.Context
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NonSubscribedException
import com.yahoo.mobile.client.android.twstock.network.UnauthorizedException
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkUiModel.ChartData
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkUiModel.TableItem
import com.yahoo.mobile.client.android.twstock.symbolpk.SymbolPkUiModel.TablePeriod
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

fun String.addPercentage(context: Context): String {
    return context.getString(R.string.growth_percentage, this)
}

/**
 * Returns null when either input is null; for example value 110 and base 100 give 0.1 * 100 = 10f.
 */
fun getChangePercent(value: Double?, base: Double?): Float? {
    if (value != null && base != null) {
        return ((value - base) / base).toFloat() * 100
    }
    return null
}

fun getChangePercentChartUiModel(
    context: Context,
    datePricePairList: List<List<Pair<String, Double>>>,
    segmentItemTitle: String,
): List<SymbolPkUiModel.ChartData> {
    val yValuesList: List<List<Double>> = datePricePairList.map { row ->
        row.map { pair -> pair.second }
    }
    val xValuesList: List<List<String>> = datePricePairList.map { row ->
        row.map { pair -> pair.first }
    }
    // Each series' base is its last element, so the last point of every series comes out as 0%.
    val firstPriceList: List<Double?> = yValuesList.map { list ->
        list.lastOrNull()
    }
    val countList: Int = yValuesList.maxOf { list ->
        list.size
    }
    // Indexes run to the longest series, and shorter series give null at the missing points. The
    // date comes from the first series that has that index, which always exists. Reversing flips
    // the order, so prices [110, 100] give [0%, 10%].
    return (0 until countList).map { index ->
        SymbolPkUiModel.ChartData(
            displayDate = getDisplayDate(
                context,
                xValuesList.firstNotNullOf { it.getOrNull(index) },
                SymbolPkActivity.ChartMode.ChangePercent,
                segmentItemTitle,
            ),
            values = yValuesList.map { it.getOrNull(index) }.zip(firstPriceList)
                .map { (price: Double?, initialPrice: Double?) -> getChangePercent(price, initialPrice) },
        )
    }.reversed()
}

fun getDisplayDate(
    context: Context,
    date: String?,
    chartMode: SymbolPkActivity.ChartMode,
    segmentItemTitle: String,
) = if (date == null) {
    ""
} else {
    when (chartMode) {
        SymbolPkActivity.ChartMode.ChangePercent -> getFormattedTimeFromUtcString(
            date,
            if (segmentItemTitle == context.getString(R.string.symbol_pk_chart_segment_1m)) "MM/dd" else "yyyy/MM",
        )

        // Two-digit year followed by the quarter from getQuarterFromUtcString.
        SymbolPkActivity.ChartMode.RevenueGrowth -> getFormattedTimeFromUtcString(
            date,
            "yy",
        ) + getQuarterFromUtcString(date)
    }
}

/**
 * Scoped to the view model, so the lists cached by fetchData stay available to the later chart and
 * table calls made for the same screen.
 */
@ViewModelScoped
class IndividualStockPkScenario @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: SymbolPkRepository,
) : SymbolPkScenario {

    /**
     * Basic comparison data, one entry per symbol in request order. It stays null until the first
     * fetchData finishes, and readers treat null as an empty list.
     */
    private var currentSymbolPkList: List<SymbolPk>? = null
    /**
     * Advanced data, parallel to currentSymbolPkList. An entry is null when the user is not
     * subscribed, or when the request failed with UnauthorizedException or NonSubscribedException.
     */
    private var currentAdvancedSymbolPkList: List<AdvancedSymbolPk?>? = null

    /**
     * Requests run one symbol at a time, first all basic requests and then all advanced ones. Each
     * list is assigned only after its whole map finishes. If a basic request throws, both caches
     * keep their previous values.
     */
    override suspend fun fetchData(
        symbolList: List<YSSymbol>,
        isUserSubscribed: Boolean,
        onUnauthorizedException: () -> Unit,
    ) {
        currentSymbolPkList = symbolList.map { repository.getSymbolPk(it) }
        currentAdvancedSymbolPkList = symbolList.map { symbol ->
            if (isUserSubscribed) {
                // Only the advanced request is guarded. An exception other than the two handled
                // types leaves this map, so currentAdvancedSymbolPkList keeps its previous value
                // even though currentSymbolPkList has already been replaced.
                try {
                    repository.getAdvancedSymbolPk(symbol)
                } catch (e: Exception) {
                    if (e is UnauthorizedException) {
                        // Runs once for each symbol whose advanced request is rejected, so
                        // comparing three symbols can call it up to three times.
                        onUnauthorizedException()
                    } else if (e is NonSubscribedException) {
                        // Ignore case
                    } else {
                        throw e
                    }
                    // Using null instead of dropping the entry keeps the list the same length as
                    // symbolList, which keeps the table columns lined up with the symbols.
                    null
                }
            } else {
                // Non-subscribers get no advanced request at all. Every entry is null, so the
                // subscription rows have nothing to read.
                null
            }
        }
    }

    override fun getChartUiModel(
        chartMode: SymbolPkActivity.ChartMode,
        segmentItemTitle: String,
    ): List<ChartData> {
        // Without a prior fetchData this list is empty.
        val symbolPkList = currentSymbolPkList ?: emptyList()
        return when (chartMode) {
            // The x-axis length is the longest growthAnalyses list among the symbols. For example,
            // if A has 8 quarters and B has 5, there are 8 points, B's values at indices 5 to 7
            // are null, and their dates come from A. maxOf needs at least one symbol, and
            // firstNotNullOf needs some symbol to have a date at every index; otherwise both
            // throw. The list is reversed at the end, so index 0 becomes the last point.
            SymbolPkActivity.ChartMode.RevenueGrowth -> {
                // Define regard largest count as shared x-axis.
                (0 until symbolPkList.maxOf {
                    (it.growthAnalysesQuarterSum?.growthAnalyses ?: emptyList()).size
                }).map { index ->
                    // Choose a non-null date to display it if there's any.
                    ChartData(
                        displayDate = symbolPkList.firstNotNullOf { it.growthAnalysesQuarterSum?.growthAnalyses?.getOrNull(index)?.date }.let { getDisplayDate(context, it, chartMode, segmentItemTitle) },
                        values = symbolPkList.map { it.growthAnalysesQuarterSum?.growthAnalyses?.getOrNull(index)?.revenueYoY?.toFloat() },
                    )
                }.reversed()
            }
            // The segment label is matched against localized resource strings, so the caller must
            // pass exactly one of those strings. The 1M label uses every daily quote. Other labels
            // take the first N monthly quotes: 6M gives 6, 1Y gives 12, 3Y gives 36 and 5Y gives
            // 60.
            SymbolPkActivity.ChartMode.ChangePercent -> {
                val priceChartList = symbolPkList.map { symbolPk ->
                    when (segmentItemTitle) {
                        context.getString(R.string.symbol_pk_chart_segment_1m) -> {
                            (symbolPk.quotesDay?.quotes ?: emptyList()).map { it.date to it.closePrice }
                        }
                        else -> {
                            // take counts from the front of the quote list, so which months are
                            // kept depends on the order the repository returns. An unknown label
                            // gives 0, which yields an empty series for every symbol.
                            val takeCount = when (segmentItemTitle) {
                                context.getString(R.string.symbol_pk_chart_segment_6m) -> 6
                                context.getString(R.string.symbol_pk_chart_segment_1y) -> 12
                                context.getString(R.string.symbol_pk_chart_segment_3y) -> 36
                                context.getString(R.string.symbol_pk_chart_segment_5y) -> 60
                                else -> 0
                            }
                            (symbolPk.quotesMonth?.quotes ?: emptyList()).take(takeCount).map { it.date to it.closePrice }
                        }
                    }
                }
                // Passes one list of (date, closePrice) pairs per symbol, in symbol order,
                // together with the same segment label.
                getChangePercentChartUiModel(context, priceChartList, segmentItemTitle)
            }
        }
    }

    /**
     * The map keys are localized section titles. associate keeps insertion order, so entries
     * follow the TableSection declaration order.
     */
    override fun getTableUiModel(isUserSubscribed: Boolean): Map<String, List<TableItem>> {
        val symbolPkList = currentSymbolPkList ?: emptyList()
        // The periods come from the first symbol that has any, limited to its first five fiscal
        // quarters. first() throws NoSuchElementException when no symbol carries periods.
        val fiscalQuarterList = symbolPkList.mapNotNull { it.periods }.first().fiscalQuarters?.take(5)
        // The raw string is kept as formattedPeriod because toDisplayText matches on it by
        // equality. Only the title goes through getPeriodDisplayTitle.
        val periods = fiscalQuarterList?.map { TablePeriod(displayTitle = getPeriodDisplayTitle(it), formattedPeriod = it) } ?: emptyList()

        // Build the header and rows of each section, keyed by the section title.
        return TableSection.entries.associate { section ->
            val sectionTitle = context.getString(section.titleRes)
            // The header is added first so that the selected period can be read back from position
            // 0 below.
            val tableItems = mutableListOf<TableItem>()

            tableItems += when (section) {
                TableSection.Fundamental, TableSection.Solvency, TableSection.Dividend -> {
                    // Single-period sections get a plain header and no period selector.
                    TableItem.SectionHeader(sectionTitle)
                }
                TableSection.FinanceReport, TableSection.Profitability -> {
                    // The header starts on the first period. With an empty period list, a plain
                    // header is used and the section shows no rows.
                    if (periods.isEmpty()) TableItem.SectionHeader(sectionTitle) else TableItem.MultiPeriodSectionHeader(sectionTitle, periods.first(), periods)
                }
                TableSection.CriticalIndicator, TableSection.CashFlow -> {
                    // Cash-flow and critical-indicator sections get the subscription header.
                    TableItem.SubscriptionSectionHeader(sectionTitle)
                }
            }
            // Only multi-period headers give a selected period. Other sections pass null, which
            // their row builders do not read.
            val selectedPeriod = (tableItems.first() as? TableItem.MultiPeriodSectionHeader)?.selectedPeriod
            // For each symbol, get the row items for the given section
            tableItems += getTableRows(isUserSubscribed, sectionTitle, selectedPeriod)
            sectionTitle to tableItems
        }
    }

    /**
     * Picks the section by comparing sectionTitle with each localized title, so the title string
     * serves as the key, and an unknown title throws IllegalStateException. RowItem values come
     * from the basic list and SubscriptionRowItem values from the advanced list, one value per
     * symbol. The UI can call this again with a new period to rebuild one section.
     */
    override fun getTableRows(isUserSubscribed: Boolean, sectionTitle: String, selectedPeriod: TablePeriod?): List<TableItem> {
        val symbolPkList = currentSymbolPkList ?: emptyList()
        val advancedSymbolPkList = currentAdvancedSymbolPkList ?: emptyList()
        return when (sectionTitle) {
            // The sector PER row reads advanced data without checking isUserSubscribed. For
            // non-subscribers every entry is already null after fetchData.
            context.getString(TableSection.Fundamental.titleRes) -> listOf(
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_price_return),
                    values = symbolPkList.map {
                        // The year-to-date return is rounded first, and then the percent form is
                        // applied. A missing value goes to orDataEmpty as null.
                        StringUtils.orDataEmpty(
                            it.priceAssessmentDay?.priceReturnYTD?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                        )
                    },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_sector),
                    values = symbolPkList.map { StringUtils.orDataEmpty(it.fundamental?.sectorName) },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_share_capital),
                    values = symbolPkList.map {
                        // Capital is divided by 100,000,000 before rounding. For example,
                        // 12,345,678,900 becomes 123.456789 before roundTwoDecimal.
                        StringUtils.orDataEmpty(
                            it.fundamental?.capital?.let { value -> StringUtils.roundTwoDecimal(value / 100_000_000) },
                        )
                    },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_market_value),
                    values = symbolPkList.map {
                        // Market value is shown without scaling, unlike capital above.
                        StringUtils.orDataEmpty(
                            it.fundamental?.marketValue?.let { value -> StringUtils.roundTwoDecimal(value) },
                        )
                    },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_per),
                    values = symbolPkList.map {
                        // PER comes from the first entry of the quarterly price assessments.
                        StringUtils.orDataEmpty(it.priceAssessmentsQuarter?.priceAssessments?.firstOrNull()?.per?.let { value -> StringUtils.roundTwoDecimal(value) })
                    },
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_fundamental_sector_per),
                    values = advancedSymbolPkList.map {
                        // it can be null here because advanced entries are null for failed or
                        // skipped symbols.
                        StringUtils.orDataEmpty(
                            it?.fundamental?.avgSectorPer?.let { value -> StringUtils.roundTwoDecimal(value) },
                        )
                    },
                ),
            )
            // Finance-report rows depend on the selected period.
            context.getString(TableSection.FinanceReport.titleRes) -> {
                // With no selected period, the section has header only and no rows.
                selectedPeriod ?: return emptyList()
                listOf(
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_finance_report_eps),
                        values = symbolPkList.map {
                            // Reads EPS from the quarterly income statement whose formattedPeriod
                            // equals the selected period.
                            toDisplayText(it.incomeStatementsQuarterSum?.incomeStatements, selectedPeriod) {
                                it.eps
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_finance_report_bps),
                        values = symbolPkList.map {
                            toDisplayText(it.incomeStatementsQuarterSum?.incomeStatements, selectedPeriod) {
                                it.bps
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_finance_report_gross_margin),
                        values = symbolPkList.map {
                            // Margins come from quarterly profit abilities and are shown as
                            // percentages.
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod, isPercentage = true) {
                                it.grossMargin
                            }
                        },
                    ),
                )
            }
            context.getString(TableSection.Profitability.titleRes) -> {
                // As with the finance report, this section needs a period and otherwise returns no
                // rows.
                selectedPeriod ?: return emptyList()
                listOf(
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_operating_margin),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod, isPercentage = true) {
                                it.operatingMargin
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_net_income_margin),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod, isPercentage = true) {
                                it.netIncomeMargin
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_roa),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod, isPercentage = true) {
                                it.roa
                            }
                        },
                        largeRow = true,
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_roe),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod, isPercentage = true) {
                                it.roe
                            }
                        },
                        largeRow = true,
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_revenue_per_share),
                        values = symbolPkList.map {
                            // Revenue per share comes from income statements, not profit
                            // abilities, and has no percent form.
                            toDisplayText(it.incomeStatementsQuarterSum?.incomeStatements, selectedPeriod) {
                                it.revenuePerShare
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_total_asset_turnover),
                        values = symbolPkList.map {
                            // Turnover ratios are plain numbers, so isPercentage stays false.
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod) {
                                it.totalAssetTurnover
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_net_worth_turnover),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod) {
                                it.netWorthTurnover
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_inventory_turnover),
                        values = symbolPkList.map {
                            toDisplayText(it.profitAbilitiesQuarterSum?.profitAbilities, selectedPeriod) {
                                it.inventoryTurnover
                            }
                        },
                    ),
                    TableItem.RowItem(
                        title = context.getString(R.string.symbol_pk_table_profitability_eps_yoy),
                        values = symbolPkList.map {
                            // EPS growth reads the quarterly growth analyses for the same period.
                            toDisplayText(it.growthAnalysesQuarterSum?.growthAnalyses, selectedPeriod, isPercentage = true) {
                                it.epsYoY
                            }
                        },
                    ),
                )
            }
            // All five rows read the first yearly cash-flow statement and divide each value by
            // 1000 before adding thousand separators. Non-subscribers always get
            // orDataEmpty(null), whatever data is cached.
            context.getString(TableSection.CashFlow.titleRes) -> listOf(
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_cash_flow_free_cash_flow),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.freeCashFlow?.let { value -> StringUtils.addThousandSeparators(value / 1000) },
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_cash_flow_operating_cash_flow),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.operatingCashFlow?.let { value -> StringUtils.addThousandSeparators(value / 1000) },
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_cash_flow_investing_cash_flow),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.investingCashFlow?.let { value -> StringUtils.addThousandSeparators(value / 1000) },
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_cash_flow_financing_cash_flow),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.financingCashFlow?.let { value -> StringUtils.addThousandSeparators(value / 1000) },
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_cash_flow_depreciation),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.depreciation?.let { value -> StringUtils.addThousandSeparators(value / 1000) },
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                ),
            )
            // This section mixes basic rows with one subscription row, the leverage ratio, which
            // is read from the advanced list.
            context.getString(TableSection.Solvency.titleRes) -> listOf(
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_solvency_liability_ratio),
                    values = symbolPkList.map {
                        // Solvency ratios come from the first quarterly profit-ability entry and
                        // are shown with a percent form.
                        StringUtils.orDataEmpty(
                            it.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.liabilityRatio?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                        )
                    },
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_solvency_leverage_ratio),
                    values = advancedSymbolPkList.map {
                        // Non-subscribers get orDataEmpty(null) here even when advanced data is
                        // present.
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.leverageRatio?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_solvency_current_ratio),
                    values = symbolPkList.map {
                        StringUtils.orDataEmpty(
                            it.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.currentRatio?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                        )
                    },
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_solvency_quick_ratio),
                    values = symbolPkList.map {
                        StringUtils.orDataEmpty(
                            it.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.quickRatio?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                        )
                    },
                ),
            )
            // Cash and stock dividends come from the first entry of the dividend list.
            context.getString(TableSection.Dividend.titleRes) -> listOf(
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_dividend_cash),
                    values = symbolPkList.map {
                        StringUtils.orDataEmpty(it.dividend?.dividends?.firstOrNull()?.cash?.let { value -> StringUtils.roundTwoDecimal(value) })
                    },
                    largeRow = true,
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_dividend_stock),
                    values = symbolPkList.map {
                        StringUtils.orDataEmpty(it.dividend?.dividends?.firstOrNull()?.stock?.let { value -> StringUtils.roundTwoDecimal(value) })
                    },
                    largeRow = true,
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_dividend_ytm_cash),
                    values = symbolPkList.map {
                        // The YTM row takes the last yearly entry, while the other rows in this
                        // section take the first.
                        StringUtils.orDataEmpty(it.ytmsYear?.ytms?.ytms?.lastOrNull()?.ytmCash?.let { value -> StringUtils.roundTwoDecimal(value) })
                    },
                    largeRow = true,
                ),
                TableItem.RowItem(
                    title = context.getString(R.string.symbol_pk_table_dividend_payout_ratio),
                    values = symbolPkList.map {
                        // The payout ratio comes from yearly profit abilities, not quarterly ones.
                        StringUtils.orDataEmpty(
                            it.profitAbilitiesYear?.profitAbilities?.firstOrNull()?.dividendPayoutRatio?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                        )
                    },
                ),
            )
            // Every row in this section needs a subscription. Non-subscribers see
            // orDataEmpty(null) in every column.
            context.getString(TableSection.CriticalIndicator.titleRes) -> listOf(
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_critical_indicator_pbr),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(it?.priceAssessmentDay?.pbr?.let { value -> StringUtils.roundTwoDecimal(value) })
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_critical_indicator_pbr_valuate),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            // The valuation text is shown as given, with no rounding or percent
                            // form.
                            StringUtils.orDataEmpty(it?.screenerData?.screenerDataList?.firstOrNull()?.valueScoreText)
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_critical_indicator_short_revenue_yoy),
                    values = advancedSymbolPkList.map {
                        // Short-term and long-term revenue growth come from the first monthly
                        // growth-analysis entry.
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.growthAnalysesMonth?.growthAnalyses?.firstOrNull()?.shortRevenueYoY?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_critical_indicator_long_revenue_yoy),
                    values = advancedSymbolPkList.map {
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.growthAnalysesMonth?.growthAnalyses?.firstOrNull()?.longRevenueYoY?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
                TableItem.SubscriptionRowItem(
                    title = context.getString(R.string.symbol_pk_table_critical_indicator_main_hold_percent),
                    values = advancedSymbolPkList.map {
                        // The main holder percentage comes from the advanced holder statistics.
                        if (isUserSubscribed) {
                            StringUtils.orDataEmpty(
                                it?.holderStats?.mainHoldPercent?.let { value -> StringUtils.roundTwoDecimal(value) }?.addPercentage(context),
                            )
                        } else {
                            StringUtils.orDataEmpty(null)
                        }
                    },
                    largeRow = true,
                ),
            )
            else -> throw IllegalStateException("Not defined section title")
        }
    }

    /**
     * Finds the entry whose formattedPeriod equals the selected period, reads one field through
     * target, rounds it, and optionally applies the percent form. The data_empty string is
     * returned when the list is null, no entry matches, the field is null, or rounding returns
     * null. For example, with period "2024Q1" and an entry whose grossMargin is 45.678, the result
     * is the rounded value in percent form.
     */
    private fun <T : SymbolPk.QuarterData> toDisplayText(data: List<T>?, period: TablePeriod, isPercentage: Boolean = false, target: (T) -> Double?): String {
        return data?.firstOrNull { it.formattedPeriod == period.formattedPeriod }?.let {
            target(it)?.let { value ->
                StringUtils.roundTwoDecimal(value)?.let { if (isPercentage) it.addPercentage(context) else it }
            }
        } ?: context.getString(R.string.data_empty)
    }

    /**
     * The declaration order sets the section order in getTableUiModel's map. Each titleRes string
     * is also the key that getTableRows matches on.
     */
    enum class TableSection(@StringRes val titleRes: Int) {
        Fundamental(R.string.symbol_pk_table_section_title_fundamental),
        FinanceReport(R.string.symbol_pk_table_section_title_finance_report),
        Profitability(R.string.symbol_pk_table_section_title_profitability),
        CashFlow(R.string.symbol_pk_table_section_title_cash_flow),
        Solvency(R.string.symbol_pk_table_section_title_solvency),
        Dividend(R.string.symbol_pk_table_section_title_dividend),
        CriticalIndicator(R.string.symbol_pk_table_section_title_critical_indicator),
    }

    /**
     * The period string must have at least four characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private fun getPeriodDisplayTitle(period: String): String {
        // e.g. 2024Q2: the first four characters are the year, the rest is the quarter
        val year = period.substring(0..3)
        // For "2024Q2" this gives "Q2". A longer or different suffix matches no branch.
        val quarter = period.substring(4)
        // Each quarter resource is a format string that takes the year, so "2024Q2" is formatted
        // with "2024".
        val quarterStringResId = when (quarter) {
            "Q1" -> R.string.symbol_pk_table_period_Q1
            "Q2" -> R.string.symbol_pk_table_period_Q2
            "Q3" -> R.string.symbol_pk_table_period_Q3
            "Q4" -> R.string.symbol_pk_table_period_Q4
            else -> null
        }?.let { context.getString(it, year) }
        // A period whose suffix is not Q1 to Q4 gets an empty title instead of an error.
        return quarterStringResId ?: ""
    }
}
