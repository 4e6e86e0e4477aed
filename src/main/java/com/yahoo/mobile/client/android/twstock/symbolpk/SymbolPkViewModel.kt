/*
 * Backs a screen that compares up to five stock symbols side by side in a chart and a sectioned
 * table. refresh reloads the symbols read from saved state and fetches basic and advanced data for
 * each symbol concurrently. getUiModel then assembles one SymbolPkUiModel from getChartData and
 * getTableItems and publishes it through uiState. The fetched lists stay in fields, so later
 * changes to chart mode, range, legend or period rebuild only the chart or one table section,
 * without refetching. Subscription state from SubscriptionManager, kept in a flow, decides whether
 * subscription-only rows show values and whether an add-symbol column is offered.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.AdvancedSymbolPk
import com.yahoo.mobile.client.android.twstock.model.SymbolPk
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.addThousandSeparators
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.orDataEmpty
import com.yahoo.mobile.client.android.twstock.util.roundTwoDecimal
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The repository supplies basic per-symbol data, tickerListManager supplies cached display names,
 * and subscriptionManager supplies the subscription flag and the symbol limit used for the
 * add-symbol column.
 */
@HiltViewModel
class SymbolPkViewModel @Inject constructor(
    handle: SavedStateHandle,
    internal val repository: SymbolPkRepository,
    private val subscriptionManager: SubscriptionManager,
    private val tickerListManager: TickerListManager,
) : ViewModel() {
    /**
     * Read once at construction from the saved-state key. More than five symbols are cut to the
     * first five, and a missing entry gives an empty list.
     */
    val currentSymbolList: List<YSSymbol> =
        handle.get<List<YSSymbol>>("YSSYMBOL_LIST")?.take(5) ?: emptyList()

    /**
     * Last advanced results stored by updateSymbolList, in symbol order. It is null until a load
     * stores it, and selectSectionHeaderPeriod needs it.
     */
    private var currentAdvancedSymbolPkList: List<AdvancedSymbolPk>? = null
    /**
     * Last basic results stored by updateSymbolList, in symbol order. Chart changes and period
     * changes rebuild from this list instead of fetching again.
     */
    private var currentSymbolPkList: List<SymbolPk>? = null

    /**
     * Loading is only the initial value. Later loads set Success, or Error when they fail.
     */
    internal val _uiState = MutableStateFlow<State<SymbolPkUiModel>>(State.Loading)
    val uiState = _uiState.asStateFlow()

    /**
     * Seeded at construction, then updated by observeLoginStatusJob and again at the start of each
     * reload. orNonSubscribed reads its current value while rows are built, so rows already
     * published keep their text until the next build.
     */
    internal val _isUserSubscribed = MutableStateFlow(subscriptionManager.isSymbolPkAdvancedFieldEnabled())
    val isUserSubscribed = _isUserSubscribed.asStateFlow()

    /**
     * Starts at ChangePercent, and updateSymbolList resets it to ChangePercent on every reload.
     */
    private val _selectedChartMode = MutableStateFlow(SymbolPkActivity.ChartMode.ChangePercent)
    val selectedChartMode = _selectedChartMode.asStateFlow()

    /**
     * One flag per symbol, in symbol order, marking which series the chart draws. It is empty
     * until a load fills it with true for each symbol, and readers use getOrElse so a missing
     * index counts as shown.
     */
    private val _selectedChartLegendList = MutableStateFlow<List<Boolean>>(emptyList())
    val selectedChartLegendList = _selectedChartLegendList.asStateFlow()

    /**
     * This class only clears this flag, in dismissDialog.
     */
    internal val _showReloginAlertDialog = MutableStateFlow(false)
    val showReloginAlertDialog = _showReloginAlertDialog.asStateFlow()

    private val _showVipPopup = MutableStateFlow(false)
    val shouldShowVipPopup = _showVipPopup.asStateFlow()

    /**
     * Index into segmentControlItem, so 0 to 4. Each reload resets it to 0, the one-month range.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()

    /**
     * getChartData and getDisplayDate choose a range by comparing an item's title with these same
     * resolved strings, so the titles here and the when branches there must stay in step. The list
     * order defines the segment index.
     */
    val segmentControlItem = listOf(
        StockSegmentItem(string(R.string.symbol_pk_chart_segment_1m)),
        StockSegmentItem(string(R.string.symbol_pk_chart_segment_6m)),
        StockSegmentItem(string(R.string.symbol_pk_chart_segment_1y)),
        StockSegmentItem(string(R.string.symbol_pk_chart_segment_3y)),
        StockSegmentItem(string(R.string.symbol_pk_chart_segment_5y))
    )

    /**
     * Runs from construction until onCleared. The comparator treats two values as equal only when
     * the previous advance.pk is non-null and equals the new one, so a previous null pk never
     * suppresses an emission: pk going from null to null still emits. Only _isUserSubscribed is
     * updated here, not uiState.
     */
    private val observeLoginStatusJob = viewModelScope.launch {
        subscriptionManager.userFeature
            .distinctUntilChanged { feature, newFeature ->
                feature?.advance?.pk?.let { it == newFeature?.advance?.pk } ?: false
            }
            .collect {
                // The flag is read again from SubscriptionManager; the collected feature value
                // itself is not used.
                _isUserSubscribed.value = subscriptionManager.isSymbolPkAdvancedFieldEnabled()
            }
    }

    /**
     * Wraps an already formatted number in the growth_percentage resource.
     */
    private fun addPercentage(value: String): String = string(R.string.growth_percentage, value)

    /**
     * Returns the percent change of value relative to base, or null when either is missing.
     * Example: value 110 and base 100 give (110 - 100) / 100 = 0.1, which times 100 is 10.0.
     */
    private fun getChangePercent(value: Double?, base: Double?): Float? {
        if (value == null || base == null) return null
        return ((value - base) / base).toFloat() * 100
    }

    /**
     * 根據所選股票數量補齊日期
     */
    private fun getChartData(
        chartMode: SymbolPkActivity.ChartMode,
        segmentItem: StockSegmentItem,
        symbolPkList: List<SymbolPk?>
    ): List<SymbolPkUiModel.ChartData> {
        // Holds one ChartData per row index. Each ChartData has one value per entry of
        // symbolPkList, in the same order, with null for hidden symbols (passed in as null) or
        // missing points, so series positions stay aligned with the legend.
        val chartData = mutableListOf<SymbolPkUiModel.ChartData>()
        when (chartMode) {
            SymbolPkActivity.ChartMode.ChangePercent -> {
                // The one-month range draws daily quotes; every other range draws monthly quotes.
                if (segmentItem.title == string(R.string.symbol_pk_chart_segment_1m)) {
                    // A null SymbolPk, meaning the legend hides it, becomes an empty list, so
                    // every value for that symbol is null.
                    val dailyQuotesList = symbolPkList.map { it?.quotesDay?.quotes ?: emptyList() }
                    // The last quote of each list is the base its percentages are measured
                    // against. Rows are reversed before return, so that last quote becomes the
                    // first chart point, at 0%, and index 0 becomes the last.
                    val dailyBaseValue = dailyQuotesList.map { it.lastOrNull()?.closePrice }

                    // The longest list sets the row count, so shorter lists give null at the
                    // indexes they lack. maxOf throws on an empty symbolPkList.
                    val dailyDataSize = symbolPkList.maxOf { it?.quotesDay?.quotes?.size ?: 0 }
                    repeat(dailyDataSize) { i ->
                        val date = dailyQuotesList.firstNotNullOf { it.getOrNull(i)?.date }
                        val displayDate = getDisplayDate(date, chartMode, segmentItem)

                        // zip pairs each symbol's close at index i with that symbol's own base.
                        // Example: closes [105, null] with bases [100, 50] give [5.0, null].
                        val percentage = dailyQuotesList.map { it.getOrNull(i)?.closePrice }
                            .zip(dailyBaseValue) { value, baseValue -> getChangePercent(value, baseValue) }
                        chartData.add(SymbolPkUiModel.ChartData(displayDate, percentage))
                    }
                } else {
                    // Number of months the chosen range covers. An unmatched title gives 0, which
                    // produces no rows and null bases.
                    val monthRange = when (segmentItem.title) {
                        string(R.string.symbol_pk_chart_segment_6m) -> 6
                        string(R.string.symbol_pk_chart_segment_1y) -> 12
                        string(R.string.symbol_pk_chart_segment_3y) -> 36
                        string(R.string.symbol_pk_chart_segment_5y) -> 60
                        else -> 0
                    }

                    val monthlyQuotesList = symbolPkList.map { it?.quotesMonth?.quotes ?: emptyList() }
                    // The base is the element at index monthRange - 1, or the last element when
                    // the list is shorter. Example: a 6M range over 10 monthly quotes uses index 5
                    // as the base and draws rows 0 through 5.
                    val monthlyBaseValue = monthlyQuotesList.map { it.take(monthRange).lastOrNull()?.closePrice }

                    val monthlyDataSize = symbolPkList.maxOf { it?.quotesMonth?.quotes?.size ?: 0 }
                    // Rows stop at the range length or at the longest list, whichever is smaller.
                    repeat(minOf(monthRange, monthlyDataSize)) { i ->
                        val date = monthlyQuotesList.firstNotNullOf { it.getOrNull(i)?.date }
                        val displayDate = getDisplayDate(date, chartMode, segmentItem)

                        val percentage = monthlyQuotesList.map { it.getOrNull(i)?.closePrice }
                            .zip(monthlyBaseValue) { value, baseValue -> getChangePercent(value, baseValue) }
                        chartData.add(SymbolPkUiModel.ChartData(displayDate, percentage))
                    }
                }
            }
            // Revenue growth ignores the selected range and uses every quarterly growth entry.
            SymbolPkActivity.ChartMode.RevenueGrowth -> {
                // Rows follow the indexes of each symbol's growthAnalyses list. The longest list
                // sets the count, and max() throws on an empty symbolPkList.
                val quarterSizeList = symbolPkList.map { it?.growthAnalysesQuarterSum?.growthAnalyses?.size ?: 0 }
                val dataSize = quarterSizeList.max()
                repeat(dataSize) { i ->
                    val date = symbolPkList.firstNotNullOf { it?.growthAnalysesQuarterSum?.growthAnalyses?.getOrNull(i)?.date }
                    val displayDate = getDisplayDate(date, chartMode, segmentItem)
                    // Each value is that symbol's revenueYoY at index i converted to Float, or
                    // null when the symbol is hidden or the entry is missing. No base is applied
                    // here.
                    val revenueYoyList = symbolPkList.map { it?.growthAnalysesQuarterSum?.growthAnalyses?.getOrNull(i)?.revenueYoY?.toFloat() }
                    chartData.add(SymbolPkUiModel.ChartData(displayDate, revenueYoyList))
                }
            }
        }

        // Rows were built from index 0 upwards, so reversing puts the highest index first.
        return chartData.reversed()
    }

    /**
     * A null date gives an empty label. Revenue rows join the two-digit year with the text from
     * getQuarterFromUtcString. The one-month range uses month/day, and the longer ranges use
     * year/month.
     */
    private fun getDisplayDate(date: String?, chartMode: SymbolPkActivity.ChartMode, segmentItem: StockSegmentItem): String {
        if (date == null) return ""
        return when (chartMode) {
            SymbolPkActivity.ChartMode.RevenueGrowth -> getFormattedTimeFromUtcString(date, "yy") + getQuarterFromUtcString(date)
            SymbolPkActivity.ChartMode.ChangePercent -> {
                if (segmentItem.title == string(R.string.symbol_pk_chart_segment_1m)) {
                    getFormattedTimeFromUtcString(date, "MM/dd")
                } else {
                    getFormattedTimeFromUtcString(date, "yyyy/MM")
                }
            }
        }
    }

    /**
     * Splits a period such as 2023Q2 into the year 2023 and the suffix Q2, then formats the
     * matching resource with the year. Any suffix other than Q1 to Q4 gives an empty title, and a
     * string shorter than four characters makes substring throw.
     */
    private fun getPeriodDisplayTitle(formattedPeriod: String): String {
        val year = formattedPeriod.substring(0, 4)
        val quarter = formattedPeriod.substring(4)
        val resId = when (quarter) {
            "Q1" -> R.string.symbol_pk_table_period_Q1
            "Q2" -> R.string.symbol_pk_table_period_Q2
            "Q3" -> R.string.symbol_pk_table_period_Q3
            "Q4" -> R.string.symbol_pk_table_period_Q4
            else -> null
        }
        return resId?.let { string(it, year) } ?: ""
    }

    private fun getTableItems(
        section: SymbolPkUiModel.TableSection,
        symbolPkList: List<SymbolPk>,
        advancedSymbolPkList: List<AdvancedSymbolPk>
    ): List<SymbolPkUiModel.TableItem> {
        // Periods come from the first SymbolPk whose periods are non-null, and firstNotNullOf
        // requires at least one such SymbolPk. Only the first five fiscal quarters become
        // selectable, and the first of them is selected by default.
        val chartPeriods = symbolPkList.firstNotNullOf { it.periods }.fiscalQuarters
        val periods = chartPeriods?.take(5)?.map {
            SymbolPkUiModel.TablePeriod(getPeriodDisplayTitle(it), it)
        } ?: emptyList()
        // The header type sets how the section behaves. Multi-period headers carry a selectable
        // period. Subscription headers head the two sections whose rows read only advanced data.
        val sectionHeader = when (section) {
            SymbolPkUiModel.TableSection.Fundamental,
            SymbolPkUiModel.TableSection.Dividend,
            SymbolPkUiModel.TableSection.Solvency -> {
                SymbolPkUiModel.TableItem.SectionHeader(
                    section = section
                )
            }
            SymbolPkUiModel.TableSection.FinanceReport,
            SymbolPkUiModel.TableSection.Profitability -> {
                // With an empty period list, a plain header is used and the section shows no rows.
                if (periods.isEmpty()) SymbolPkUiModel.TableItem.SectionHeader(section = section) else SymbolPkUiModel.TableItem.MultiPeriodSectionHeader(
                    section = section,
                    selectedPeriod = periods.first(),
                    validPeriods = periods
                )
            }
            SymbolPkUiModel.TableSection.CashFlow,
            SymbolPkUiModel.TableSection.CriticalIndicator -> {
                SymbolPkUiModel.TableItem.SubscriptionSectionHeader(
                    section = section
                )
            }
        }
        // Only a multi-period header yields a period. getTableRows returns no rows for
        // FinanceReport and Profitability when the period is null.
        val selectedPeriod = (sectionHeader as? SymbolPkUiModel.TableItem.MultiPeriodSectionHeader)?.selectedPeriod
        // The header is always the first item, and updateTableSection depends on this when it
        // reads first().
        return listOf(sectionHeader) + getTableRows(section, selectedPeriod, symbolPkList, advancedSymbolPkList)
    }

    private fun getTableRows(
        section: SymbolPkUiModel.TableSection,
        selectedPeriod: SymbolPkUiModel.TablePeriod?,
        symbolPkList: List<SymbolPk>,
        advancedSymbolPkList: List<AdvancedSymbolPk>
    ): List<SymbolPkUiModel.TableItem> {
        // Each row's values list has one entry per symbol, in the order of the list it maps.
        // RowItem rows read basic SymbolPk data and fall back through orDataEmpty.
        // SubscriptionRowItem rows read advanced data and mostly go through orNonSubscribed, which
        // also blanks values while the user is not subscribed.
        return when (section) {
            // Capital is divided by 100000000 before rounding, so 250000000 becomes 2.5. PER takes
            // the first quarterly assessment. The sector PER row maps advanced data but ends with
            // orDataEmpty rather than orNonSubscribed, so subscription state does not blank its
            // values.
            SymbolPkUiModel.TableSection.Fundamental -> {
                listOf(
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_fundamental_price_return),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.priceAssessmentDay?.priceReturnYTD?.roundTwoDecimal()?.let { addPercentage(it) }.orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_fundamental_sector),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.fundamental?.sectorName.orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_fundamental_share_capital),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.fundamental?.capital?.let { (it / 100000000).roundTwoDecimal() }.orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_fundamental_market_value),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.fundamental?.marketValue?.roundTwoDecimal().orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_fundamental_per),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.priceAssessmentsQuarter?.priceAssessments?.firstOrNull()?.per?.roundTwoDecimal().orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_fundamental_sector_per),
                        values = advancedSymbolPkList.map { it?.fundamental?.avgSectorPer?.roundTwoDecimal().orDataEmpty() }
                    )
                )
            }
            // Cash and stock dividends use the first dividends entry. The cash yield uses the last
            // ytms entry. The payout ratio uses the first yearly profitAbilities entry and gets a
            // percent sign.
            SymbolPkUiModel.TableSection.Dividend -> {
                listOf(
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_dividend_cash),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.dividend?.dividends?.firstOrNull()?.cash?.roundTwoDecimal().orDataEmpty()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_dividend_stock),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.dividend?.dividends?.firstOrNull()?.stock?.roundTwoDecimal().orDataEmpty()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_dividend_ytm_cash),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.ytmsYear?.ytms?.ytms?.lastOrNull()?.ytmCash?.roundTwoDecimal().orDataEmpty()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_dividend_payout_ratio),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesYear?.profitAbilities?.firstOrNull()?.dividendPayoutRatio?.roundTwoDecimal()?.let { addPercentage(it) }.orDataEmpty()
                        }
                    )
                )
            }
            // Every row reads the first quarterly profitAbilities entry. Leverage comes from
            // advanced data and is blanked when the user is not subscribed.
            SymbolPkUiModel.TableSection.Solvency -> {
                listOf(
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_solvency_liability_ratio),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.liabilityRatio?.roundTwoDecimal()?.let { addPercentage(it) }.orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_solvency_leverage_ratio),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.leverageRatio?.roundTwoDecimal()?.let { addPercentage(it) }.orNonSubscribed()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_solvency_current_ratio),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.currentRatio?.roundTwoDecimal()?.let { addPercentage(it) }.orDataEmpty()
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_solvency_quick_ratio),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarter?.profitAbilities?.firstOrNull()?.quickRatio?.roundTwoDecimal()?.let { addPercentage(it) }.orDataEmpty()
                        }
                    )
                )
            }
            // Without a selected period the section has no rows. Otherwise toDisplayText looks up
            // each value by matching formattedPeriod.
            SymbolPkUiModel.TableSection.FinanceReport -> {
                if (selectedPeriod == null) return emptyList()
                listOf(
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_finance_report_eps),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.incomeStatementsQuarterSum?.incomeStatements.toDisplayText(selectedPeriod) { it.eps }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_finance_report_bps),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.incomeStatementsQuarterSum?.incomeStatements.toDisplayText(selectedPeriod) { it.bps }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_finance_report_gross_margin),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.grossMargin }
                        }
                    )
                )
            }
            // Margins, returns and EPS growth get a percent sign. Revenue per share and the three
            // turnover figures are shown as plain rounded numbers.
            SymbolPkUiModel.TableSection.Profitability -> {
                if (selectedPeriod == null) return emptyList()
                listOf(
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_operating_margin),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.operatingMargin }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_net_income_margin),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.netIncomeMargin }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_roa),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.roa }
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_roe),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.roe }
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_revenue_per_share),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.incomeStatementsQuarterSum?.incomeStatements.toDisplayText(selectedPeriod) {
                                it.revenuePerShare
                            }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_total_asset_turnover),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(selectedPeriod) {
                                it.totalAssetTurnover
                            }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_net_worth_turnover),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(selectedPeriod) {
                                it.netWorthTurnover
                            }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_inventory_turnover),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.profitAbilitiesQuarterSum?.profitAbilities.toDisplayText(selectedPeriod) {
                                it.inventoryTurnover
                            }
                        }
                    ),
                    SymbolPkUiModel.TableItem.RowItem(
                        title = string(R.string.symbol_pk_table_profitability_eps_yoy),
                        values = symbolPkList.map { symbolPk ->
                            symbolPk.growthAnalysesQuarterSum?.growthAnalyses.toDisplayText(
                                selectedPeriod,
                                showPercentage = true
                            ) { it.epsYoY }
                        }
                    )
                )
            }
            // Uses the first yearly cash flow statement. Each amount is divided by 1000 before
            // thousands separators are added, so 2500000 is shown from 2500.
            SymbolPkUiModel.TableSection.CashFlow -> {
                listOf(
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_cash_flow_free_cash_flow),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.freeCashFlow
                                ?.let { (it / 1000).addThousandSeparators() }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_cash_flow_operating_cash_flow),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.operatingCashFlow
                                ?.let { (it / 1000).addThousandSeparators() }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_cash_flow_investing_cash_flow),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.investingCashFlow
                                ?.let { (it / 1000).addThousandSeparators() }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_cash_flow_financing_cash_flow),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.financingCashFlow
                                ?.let { (it / 1000).addThousandSeparators() }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_cash_flow_depreciation),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.cashFlowStatementsYear?.cashFlowStatements?.firstOrNull()?.depreciation
                                ?.let { (it / 1000).addThousandSeparators() }.orNonSubscribed()
                        }
                    )
                )
            }
            // Every row is subscription-only. The valuation row shows valueScoreText as given,
            // without rounding, while the revenue and holder figures are rounded and get a percent
            // sign.
            SymbolPkUiModel.TableSection.CriticalIndicator -> {
                listOf(
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_critical_indicator_pbr),
                        values = advancedSymbolPkList.map { advancedSymbolPk ->
                            advancedSymbolPk?.priceAssessmentDay?.pbr?.roundTwoDecimal().orNonSubscribed()
                        }
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_critical_indicator_pbr_valuate),
                        values = advancedSymbolPkList.map {
                            it?.screenerData?.screenerDataList?.firstOrNull()?.valueScoreText.orNonSubscribed()
                        }
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_critical_indicator_short_revenue_yoy),
                        values = advancedSymbolPkList.map {
                            it?.growthAnalysesMonth?.growthAnalyses?.firstOrNull()?.shortRevenueYoY?.roundTwoDecimal()
                                ?.let { shortRevenueYoY -> addPercentage(shortRevenueYoY) }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_critical_indicator_long_revenue_yoy),
                        values = advancedSymbolPkList.map {
                            it?.growthAnalysesMonth?.growthAnalyses?.firstOrNull()?.longRevenueYoY?.roundTwoDecimal()
                                ?.let { longRevenueYoY -> addPercentage(longRevenueYoY) }.orNonSubscribed()
                        },
                        largeRow = true
                    ),
                    SymbolPkUiModel.TableItem.SubscriptionRowItem(
                        title = string(R.string.symbol_pk_table_critical_indicator_main_hold_percent),
                        values = advancedSymbolPkList.map {
                            it?.holderStats?.mainHoldPercent?.roundTwoDecimal()
                                ?.let { mainHoldPercent -> addPercentage(mainHoldPercent) }.orNonSubscribed()
                        },
                        largeRow = true
                    )
                )
            }
        }
    }

    /**
     * Reads the current chart mode, segment and legend from their flows, so these must already
     * hold the wanted values; updateSymbolList resets them before calling this. The table is built
     * for every TableSection value.
     */
    private fun getUiModel(
        symbolPkList: List<SymbolPk>,
        advancedSymbolPkList: List<AdvancedSymbolPk>,
        symbolNames: List<String>,
        symbolIds: List<String>,
    ): SymbolPkUiModel {
        val selectedChartMode = _selectedChartMode.value
        val selectedChartSegment = segmentControlItem[_selectedSegmentControlIndex.value]
        // Symbols whose legend flag is false go to getChartData as null. showAddSymbolColumn is
        // true for unsubscribed users, or while fewer symbols are shown than getMaxPkSymbols
        // allows: a subscribed user at 3 of a limit of 3 gets false.
        return SymbolPkUiModel(
            chartUiModel = getChartData(selectedChartMode, selectedChartSegment, symbolPkList.mapIndexed { index, symbolPk -> if (_selectedChartLegendList.value.getOrElse(index) { true }) symbolPk else null }),
            tableUiModel = SymbolPkUiModel.TableSection.values().associateWith {
                getTableItems(it, symbolPkList, advancedSymbolPkList)
            },
            showAddSymbolColumn = !subscriptionManager.isSymbolPkAdvancedFieldEnabled() || symbolIds.size < subscriptionManager.getMaxPkSymbols(),
            symbolNames = symbolNames,
            symbolIds = symbolIds,
        )
    }

    /**
     * Returns the data-empty text when the value is missing or the subscription flag is currently
     * false; otherwise returns the value itself.
     */
    private fun String?.orNonSubscribed(): String {
        return if (this == null || !_isUserSubscribed.value) string(R.string.data_empty) else this
    }

    /**
     * Finds the first entry whose formattedPeriod equals the selected one, applies targetField and
     * rounds the result. A missing entry, a null field or a null rounding result each fall through
     * to the data-empty text. With showPercentage, addPercentage wraps the rounded text.
     */
    private fun <T : SymbolPk.QuarterData> List<T>?.toDisplayText(
        selectedPeriod: SymbolPkUiModel.TablePeriod,
        showPercentage: Boolean = false,
        targetField: (T) -> Double?
    ): String {
        this?.find { it.formattedPeriod == selectedPeriod.formattedPeriod }?.let {
            val value = targetField(it) ?: return@let
            val displayString = value.roundTwoDecimal() ?: return@let
            return@toDisplayText if (showPercentage) {
                addPercentage(displayString)
            } else {
                displayString
            }
        }
        return string(R.string.data_empty)
    }

    private fun updateChartData() {
        // Before the first successful load there is nothing to update. Only chartUiModel is replaced
        // and the table is kept as it is.
        val currentUiModel = _uiState.value.getOrNull() ?: return
        val currentChartMode = _selectedChartMode.value
        val currentChartRange = segmentControlItem[_selectedSegmentControlIndex.value]
        val symbolPkList = currentSymbolPkList ?: return
        // Applies the current legend mask the same way getUiModel does, using the stored basic
        // list.
        _uiState.value = State.Success(
            currentUiModel.copy(
                chartUiModel = getChartData(
                    currentChartMode,
                    currentChartRange,
                    symbolPkList.mapIndexed { index, symbolPk -> if (_selectedChartLegendList.value.getOrElse(index) { true }) symbolPk else null }
                )
            )
        )
    }

    private fun updateSymbolList(symbolList: List<YSSymbol>) {
        // The handler logs and sets the error state, which the screen shows with a retry. A failing
        // async child cancels its sibling and reaches this handler.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "Failed to update symbol list", throwable)
            _uiState.value = State.createError(throwable)
        }) {
            // The chart choices and the subscription flag are reset before rows are built, because
            // getUiModel and orNonSubscribed read them.
            _selectedChartMode.value = SymbolPkActivity.ChartMode.ChangePercent
            _selectedSegmentControlIndex.value = 0
            _isUserSubscribed.value = subscriptionManager.isSymbolPkAdvancedFieldEnabled()

            // Names come from the ticker cache, and a symbol that is not cached gets an empty
            // name.
            val symbolNames = symbolList.map { symbol -> tickerListManager.tryCacheTickerEntity(symbol)?.name ?: "" }
            // Each symbol gets its own async fetch, so all requests run concurrently inside this
            // coroutine.
            val symbolPkDeferredList = symbolList.map { async { repository.getSymbolPk(it) } }
            // A null advanced result is replaced by an AdvancedSymbolPk with every field null, so
            // its rows show the data-empty text.
            val advancedSymbolPkDeferredList = symbolList.map { async { fetchAdvancedSymbolPk(this@SymbolPkViewModel, it) ?: AdvancedSymbolPk(null, null, null, null, null, null, null) } }
            // The legend is reset to show every symbol before any result is awaited.
            _selectedChartLegendList.value = List(symbolList.size) { true }

            // Awaiting in list order keeps the results aligned with symbolList. The basic list is
            // stored before the advanced results arrive, and selectSectionHeaderPeriod needs both.
            val symbolPkList = symbolPkDeferredList.map { it.await() }
            currentSymbolPkList = symbolPkList
            val advancedSymbolPkList = advancedSymbolPkDeferredList.map { it.await() }
            currentAdvancedSymbolPkList = advancedSymbolPkList
            // A missing originalId becomes an empty id. The number of ids feeds
            // showAddSymbolColumn.
            val symbolIds = symbolList.map { it.originalId.orEmpty() }

            val uiModel = getUiModel(
                symbolPkList,
                advancedSymbolPkList,
                symbolNames,
                symbolIds,
            )
            // The whole model replaces the state in one step, so the previous content or error
            // stays in uiState until this line runs.
            _uiState.value = State.Success(uiModel)
        }
    }

    /**
     * Replaces one table section after a period change. It does nothing before a successful load,
     * or when the section's first item is not a multi-period header, for example when no periods
     * were available.
     */
    private fun updateTableSection(
        section: SymbolPkUiModel.TableSection,
        selectedPeriod: SymbolPkUiModel.TablePeriod,
        symbolPkList: List<SymbolPk>,
        advancedSymbolPkList: List<AdvancedSymbolPk>
    ) {
        val currentUiModel = _uiState.value.getOrNull() ?: return
        // first() depends on getTableItems having put the header at the front of each section.
        val sectionHeaderItem = currentUiModel.tableUiModel[section]?.first() as? SymbolPkUiModel.TableItem.MultiPeriodSectionHeader ?: return
        val newSectionHeaderItem = sectionHeaderItem.copy(selectedPeriod = selectedPeriod)
        // Rows are rebuilt from the stored lists for the newly selected period, and the
        // subscription flag is read again now.
        val sectionItems = getTableRows(section, selectedPeriod, symbolPkList, advancedSymbolPkList)
        _uiState.value = State.Success(
            currentUiModel.copy(
                tableUiModel = currentUiModel.tableUiModel.toMutableMap().apply {
                    // Only this section is replaced. The copied header keeps its validPeriods
                    // and changes only selectedPeriod.
                    put(section, listOf(newSectionHeaderItem) + sectionItems)
                }
            )
        )
    }

    /**
     * Toggles one symbol's chart visibility and redraws the chart. The index must fall within the
     * legend list, which is empty before a load and has one entry per symbol after it; otherwise
     * set throws.
     */
    fun chartLegendSelectChange(index: Int, selected: Boolean) {
        _selectedChartLegendList.value = _selectedChartLegendList.value.toMutableList().apply {
            set(index, selected)
        }
        updateChartData()
    }

    fun dismissDialog() {
        _showReloginAlertDialog.value = false
    }

    fun dismissVipPopup() {
        _showVipPopup.value = false
    }

    /**
     * Cancels the subscription observer explicitly. viewModelScope is also cancelled when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        observeLoginStatusJob.cancel()
        super.onCleared()
    }

    /**
     * Reloads the symbols from saved state. This is the only caller of updateSymbolList in this
     * class, so it also performs the first load.
     */
    fun refresh() {
        updateSymbolList(currentSymbolList)
    }

    /**
     * Only the chart is rebuilt. The mode is stored even when nothing is loaded yet, and the next
     * reload resets it to ChangePercent.
     */
    fun selectChartMode(chartMode: SymbolPkActivity.ChartMode) {
        _selectedChartMode.value = chartMode
        updateChartData()
    }

    /**
     * Both stored lists are required, so a period change is ignored until a load has stored them.
     */
    fun selectSectionHeaderPeriod(section: SymbolPkUiModel.TableSection, period: SymbolPkUiModel.TablePeriod) {
        val symbolPkList = currentSymbolPkList ?: return
        val advancedSymbolPkList = currentAdvancedSymbolPkList ?: return
        updateTableSection(section, period, symbolPkList, advancedSymbolPkList)
    }

    /**
     * The index must be 0 to 4 to match segmentControlItem; a larger index makes updateChartData
     * throw once data is loaded.
     */
    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
        updateChartData()
    }

    fun showVipPopup() {
        _showVipPopup.value = true
    }

    enum class EtfHolding {
        Weight,
        Intersection
    }

    companion object {
        /**
         * Log tag used by the error handler in updateSymbolList.
         */
        internal val TAG = SymbolPkViewModel::class.java.simpleName
    }
}
