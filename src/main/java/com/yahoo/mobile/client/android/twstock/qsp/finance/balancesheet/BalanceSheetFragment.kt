/*
 * Shows a stock's balance sheet as a line chart and a table, with four views (summary, total
 * assets, liabilities, equity) and a Compose segment control hosted in composeView.
 * BalanceSheetViewModel, built from the YSSymbol in the fragment arguments, publishes a Result.
 * The observer registered in onViewCreated switches the loader, content, table and error views,
 * and on success rebuilds the chart and the table. Both rebuilds read the current view through
 * checkedType, which indexes Type.entries with the view model's selected segment index, and fetch
 * the matching data afresh on each read. Legend toggles re-run setChartData, which rebuilds data
 * sets, renderer, x range and marker from the legends' selected flags; the total assets and
 * liabilities views stack their selected items as filled areas.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.createLineDataSet
import com.yahoo.mobile.client.android.twstock.util.extraRequired
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.chart.YSFillFormatter
import com.yahoo.mobile.client.android.twstock.view.chart.YSLineChartRenderer
import kotlin.math.roundToInt

/**
 * Fragment that owns the balance sheet chart, legends and table for one symbol. Create it through
 * newInstance: ysSymbol is read from the ARG_YSSYMBOL argument, and the view model factory needs
 * that symbol.
 */
class BalanceSheetFragment : Fragment() {

    /**
     * The four views of the sheet. Entry order matters: checkedType indexes Type.entries with the
     * segment index, so index 0 is Summary, 1 TotalAssets, 2 Liabilities and 3 Equity. Reordering
     * the entries changes which data each index shows. Each entry also carries a title string
     * resource and an integer width weight.
     */
    enum class Type(@StringRes val titleRes: Int, val widthWeight: Int) {
        Summary(R.string.balance_sheet_radio_button_title_summary, 7),
        TotalAssets(
            R.string.balance_sheet_radio_button_title_total_assets,
            4,
        ),
        Liabilities(
            R.string.balance_sheet_radio_button_title_liabilities,
            3,
        ),
        Equity(
            R.string.balance_sheet_radio_button_title_equity,
            6,
        ),
    }

    /**
     * Read from the fragment arguments under ARG_YSSYMBOL, which newInstance fills. It also keys
     * the view model factory and supplies the fields for screen-view tracking.
     */
    private val ysSymbol: YSSymbol by extraRequired(ARG_YSSYMBOL)

    /**
     * Scoped to this fragment and built by BalanceSheetViewModel.Factory from ysSymbol. It holds
     * the loaded data result and the selected segment index that the rest of the fragment reads.
     * It is internal, so code in the same module can reach it.
     */
    internal val viewModel: BalanceSheetViewModel by viewModels {
        BalanceSheetViewModel.Factory(ysSymbol)
    }

    /**
     * Content, loader and emptyView are the three states the data observer toggles: the loader is
     * hidden on every result, content shows on success and emptyView shows on failure.
     */
    private val content by view<View>(R.id.content_fragment_balance_sheet)
    private val loader by view<View>(R.id.loader_fragment_balance_sheet)
    private val emptyView by view<EmptyView>(R.id.empty_view_fragment_balance_sheet)
    private val chart by view<LineChart>(R.id.chart_fragment_balance_sheet)
    /**
     * One legend container per Type; updateLegends shows only the one that matches the chosen
     * type.
     */
    private val summaryLegends by view<View>(R.id.legends_fragment_balance_sheet_summary)
    private val totalAssetsLegends by view<View>(R.id.legends_fragment_balance_sheet_total_assets)
    private val liabilitiesLegends by view<View>(R.id.legends_fragment_balance_sheet_liabilities)
    private val equityLegends by view<View>(R.id.legends_fragment_balance_sheet_equity)

    /**
     * Summary legends. Their isSelected flags decide which summary series are drawn, which values
     * the amount formatter scales by, and what the summary marker is set up with.
     */
    private val totalAssetsSummaryLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_summary_total_assets,
    )
    private val totalLiabilitiesSummaryLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_summary_total_liabilities,
    )
    private val equitySummaryLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_summary_equity,
    )
    private val currentAssetsSummaryLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_summary_current_assets,
    )
    private val currentLiabilitiesSummaryLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_summary_current_liabilities,
    )
    /**
     * Legends for the three stackable asset items. The total assets line has no legend and is
     * always drawn.
     */
    private val currentAssetsTotalAssetsLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_total_assets_current_assets,
    )
    private val longTermInvestmentTotalAssetsLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_total_assets_long_term_investment,
    )
    private val fixedAssetsTotalAssetsLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_total_assets_fixed_assets,
    )
    /**
     * Legends for the five stackable liability items. The total liabilities line has no legend and
     * is always drawn.
     */
    private val shortTermDebtLiabilitiesLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_liabilities_short_term_debt,
    )
    private val shortTermBillsPayableLiabilitiesLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_liabilities_short_term_bills_payable,
    )
    private val accountsPayableLiabilitiesLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_liabilities_accounts_payable,
    )
    private val currentPortionOfLongTermLiabilitiesLiabilitiesLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_liabilities_current_portion_of_long_term_liabilities,
    )
    private val longTermLiabilitiesLiabilitiesLegend by view<YSChartLegend>(
        R.id.legend_fragment_balance_sheet_liabilities_long_term_liabilities,
    )

    /**
     * Table with one column per date, configured by setupTableView and filled by setTableData.
     */
    private val table by view<TableLayout>(R.id.table_fragment_balance_sheet)
    /**
     * Hosts the Compose segment control that is set in onViewCreated.
     */
    private val composeView by view<ComposeView>(R.id.compose_fragment_balance_sheet)

    /**
     * Every toggleable legend; onViewCreated attaches the same change listener to each. No equity
     * legend is listed, because the equity chart draws both of its series without checking a
     * legend. The list is lazy, so the views are looked up on first use, which happens in
     * onViewCreated after the layout exists.
     */
    private val selectableLegends by lazy {
        listOf(
            currentLiabilitiesSummaryLegend,
            currentAssetsSummaryLegend,
            equitySummaryLegend,
            totalAssetsSummaryLegend,
            totalLiabilitiesSummaryLegend,
            currentAssetsTotalAssetsLegend,
            longTermInvestmentTotalAssetsLegend,
            fixedAssetsTotalAssetsLegend,
            shortTermDebtLiabilitiesLegend,
            shortTermBillsPayableLiabilitiesLegend,
            accountsPayableLiabilitiesLegend,
            currentPortionOfLongTermLiabilitiesLiabilitiesLegend,
            longTermLiabilitiesLiabilitiesLegend,
        )
    }

    /**
     * Current view, derived from the view model's selected segment index. An index outside 0 to 3
     * makes the entries lookup throw.
     */
    @VisibleForTesting
    internal val checkedType: Type
        get() = Type.entries[viewModel.selectedSegmentControlIndex.value]

    /**
     * Chart rows for the current view, recomputed on every read so that callers see the latest
     * result and segment. A missing or failed result gives an empty list. The list is reversed
     * relative to the view model's order, and the x label lambda and the markers index into this
     * reversed list.
     */
    private val chartDataList: List<BalanceSheetChartData>
        get() = viewModel.dataResult.value?.getOrNull()?.let { data: BalanceSheetData ->
            when (checkedType) {
                Type.Summary -> data.summaryChartData
                Type.TotalAssets -> data.totalAssetsChartData
                Type.Liabilities -> data.liabilitiesChartData
                Type.Equity -> data.equityChartData
            }
        }.orEmpty().reversed()

    /**
     * Table data for the current view, or null while there is no successful result. Like
     * chartDataList, it is recomputed on every read.
     */
    private val tableData: BalanceSheetTableData?
        get() = viewModel.dataResult.value?.getOrNull()?.let { data: BalanceSheetData ->
            when (checkedType) {
                Type.Summary -> data.summaryTableData
                Type.TotalAssets -> data.totalAssetsTableData
                Type.Liabilities -> data.liabilitiesTableData
                Type.Equity -> data.equityTableData
            }
        }

    /**
     * Only inflates the layout; all wiring happens in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_balance_sheet, container, false)

    /**
     * Runs on every resume, so each return to the screen logs another screen view and asks the
     * view model to reload. The observer, registered earlier in onViewCreated, receives the
     * outcome.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        viewModel.updateData()
    }

    /**
     * The chart and table are configured before the observer is added, so the first result always
     * finds a configured chart and an initialized table.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setChartConfig()
        setupTableView()

        composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, which ties it
            // to the fragment's view rather than to the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                StockTheme(true) {
                    // The segment control receives the fragment instance itself.
                    BalanceSheetSegmentControl(this@BalanceSheetFragment).Content()
                }
            }
        }

        // Any legend toggle first redraws the chart from the current flags of all legends. In
        // Summary it then passes the new state to updateLegendsStatus for the five summary
        // legends; the other views only redraw.
        selectableLegends.forEach { legend ->
            legend.onSelectedChanged = { isSelecting ->
                setChartData()
                when (checkedType) {
                    Type.Summary -> {
                        updateLegendsStatus(
                            isSelecting = isSelecting,
                            legends = listOf(
                                totalAssetsSummaryLegend,
                                totalLiabilitiesSummaryLegend,
                                equitySummaryLegend,
                                currentAssetsSummaryLegend,
                                currentLiabilitiesSummaryLegend,
                            ),
                        )
                    }
                    else -> Unit
                }
            }
        }

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        // Every result hides the loader.
        viewModel.dataResult.observe(viewLifecycleOwner) { result ->
            with(loader) { isGone = true }
            // The table is shown only when the result succeeded and the summary table has at least
            // one date, whichever view is selected. A null date list also hides it.
            with(table) { isVisible = result.isSuccess && result.getOrNull()?.summaryTableData?.date?.isEmpty() == false }
            with(content) { isVisible = result.isSuccess }
            with(emptyView) { isVisible = result.isFailure }

            // With no exception the chart and table are rebuilt; otherwise the empty view shows an
            // error chosen by the exception's type.
            result.exceptionOrNull().let { exception ->
                if (exception == null) {
                    setChartData()
                    setTableData()
                } else {
                    // NoConnectivityException maps to the network-unavailable error; any other
                    // failure falls back to the default error.
                    val error = when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    }
                    // Retry action: shows the loader, hides the empty view and requests fresh
                    // data. The next result that reaches this observer sets the visibility again.
                    emptyView.applyError(error) {
                        loader.isVisible = true
                        emptyView.isGone = true
                        viewModel.updateData()
                    }
                }
            }
        }
    }

    /**
     * Sends one screen view for the balance sheet page in the financials section, with the
     * symbol's tracking id and category. onResume calls it, so each resume logs once.
     */
    @VisibleForTesting
    internal fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Financials,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.BalanceSheet,
            ),
            false,
        )
    }

    /**
     * Applies a new view: shows only that type's legend group, then rebuilds the chart and table.
     * setChartData and setTableData read checkedType, not the argument, so the view model's
     * segment index must already point at the same type when this runs.
     */
    @VisibleForTesting
    internal fun onTypeChanged(type: Type) {
        updateLegends(type)
        setChartData()
        setTableData()
    }

    /**
     * Sets the chart options once per view: a zero floor on the left axis, an index label lambda
     * and an amount ValueFormatter. Both formatters read chartDataList and the legend flags each
     * time a label is produced, so they follow later data and legend changes without being set
     * again.
     */
    private fun setChartConfig() {
        chart.axisLeft.axisMinimum = 0f

        chart.setDefaultConfig(
            12,
            2,
            { index: Int ->
                val displayTime = chartDataList.getOrNull(index)?.date?.let {
                    // The label is the two-digit year taken from the UTC date string, followed by
                    // the quarter text that getQuarterFromUtcString returns.
                    getFormattedTimeFromUtcString(it, "yy") + getQuarterFromUtcString(it)
                }
                // An index outside chartDataList, or a row without a date, gives an empty label.
                displayTime.orEmpty()
            },
            object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Collects, across every period, the values that are drawn: summary series
                    // only when their legend is selected, stacked items only when selected plus
                    // the total that is always drawn, and both equity series. Null values are
                    // dropped by listOfNotNull. These are raw item values, not the stacked sums
                    // that the total assets and liabilities charts plot.
                    val allSelectedData = chartDataList.map { data ->
                        val res = when (data) {
                            is BalanceSheetChartData.SummaryData -> {
                                listOfNotNull(
                                    data.currentLiabilities.takeIf { currentLiabilitiesSummaryLegend.isSelected },
                                    data.currentAssets.takeIf { currentAssetsSummaryLegend.isSelected },
                                    data.equity.takeIf { equitySummaryLegend.isSelected },
                                    data.totalLiabilities.takeIf { totalLiabilitiesSummaryLegend.isSelected },
                                    data.totalAssets.takeIf { totalAssetsSummaryLegend.isSelected },
                                )
                            }

                            is BalanceSheetChartData.TotalAssetsData -> {
                                listOfNotNull(
                                    data.currentAssets.takeIf { currentAssetsTotalAssetsLegend.isSelected },
                                    data.longTermInvestment.takeIf { longTermInvestmentTotalAssetsLegend.isSelected },
                                    data.fixedAssets.takeIf { fixedAssetsTotalAssetsLegend.isSelected },
                                    data.totalAssets,
                                )
                            }

                            is BalanceSheetChartData.LiabilitiesData -> {
                                listOfNotNull(
                                    data.shortTermDebt.takeIf { shortTermDebtLiabilitiesLegend.isSelected },
                                    data.shortTermBillsPayable.takeIf { shortTermBillsPayableLiabilitiesLegend.isSelected },
                                    data.accountsPayable.takeIf { accountsPayableLiabilitiesLegend.isSelected },
                                    data.currentPortionOfLongTermLiabilities.takeIf { currentPortionOfLongTermLiabilitiesLiabilitiesLegend.isSelected },
                                    data.longTermLiabilities.takeIf { longTermLiabilitiesLiabilitiesLegend.isSelected },
                                    data.totalLiabilities,
                                )
                            }

                            is BalanceSheetChartData.EquityData -> {
                                listOfNotNull(
                                    data.shareCapital,
                                    data.equity,
                                )
                            }
                        }
                        // Zeros are removed so that a period reporting zero does not pull the
                        // minimum below 1e8 and force the million unit.
                        res.filter { it != 0.0 }
                    }.flatten()

                    // When no nonzero value is left, maxOrNull is null and the label is empty.
                    val labelText = allSelectedData.maxOrNull()?.let { maxData ->
                        allSelectedData.minOrNull()?.let { minData ->
                            val divisor: Int
                            val unitRes: Int
                            // The unit depends only on the smallest collected value. Example: a
                            // minimum of 30,000,000 is below 1e8, which gives divisor 1,000,000
                            // and the million string; a minimum of 200,000,000 gives divisor
                            // 100,000,000 and the billion string.
                            if (minData < 1e8) {
                                divisor = 1_000_000
                                unitRes = R.string.revenue_amount_million
                            } else {
                                divisor = 100_000_000
                                unitRes = R.string.revenue_amount_billion
                            }
                            // show two decimals when the visible range is narrow
                            val amount = if (maxData - minData < 5 * divisor) {
                                // Example: a minimum of 200,000,000 and a maximum of 400,000,000
                                // with divisor 100,000,000 give a range of 200,000,000. That is
                                // under 5 × divisor, so a value of 250,000,000 becomes
                                // roundTwoDecimal(2.5). With a minimum of 30,000,000 and a maximum
                                // of 900,000,000 the range exceeds 5,000,000, so 450,000,000
                                // becomes the integer 450.
                                StringUtils.roundTwoDecimal(value.toDouble() / divisor)
                            } else {
                                (value.toDouble() / divisor).roundToInt()
                            }
                            // The amount is formatted into the chosen unit string resource.
                            string(unitRes, amount)
                        }
                    }.orEmpty()

                    return labelText
                }
            },
        )
    }

    /**
     * Rebuilds everything the chart draws for checkedType (data sets, renderer, x-axis bounds and
     * marker), then invalidates. It runs on data arrival, on type change and on every legend
     * toggle, and always starts from scratch.
     */
    private fun setChartData() {
        // Context used to resolve theme colors through getStyledAttrs.
        val ctx = chart.context
        when (checkedType) {
            Type.Summary -> {
                // This local chartDataList shadows the property. Its initializer still reads the
                // property, then keeps only SummaryData rows. Every branch below follows the same
                // pattern.
                val chartDataList = chartDataList.filterIsInstance<BalanceSheetChartData.SummaryData>()

                // Each selected summary legend adds a pair of per-period values and a fixed theme
                // color; an unselected legend gives null, which is dropped below. Colors stay tied
                // to their series (category 1 for total assets through category 5 for current
                // liabilities), so deselecting one series never recolors another.
                val totalAssetsDataSetData = if (totalAssetsSummaryLegend.isSelected) {
                    chartDataList.map { it.totalAssets?.toFloat() } to
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1)
                } else {
                    null
                }

                val totalLiabilitiesDataSetData = if (totalLiabilitiesSummaryLegend.isSelected) {
                    chartDataList.map { it.totalLiabilities?.toFloat() } to
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2)
                } else {
                    null
                }

                val equityDataSetData = if (equitySummaryLegend.isSelected) {
                    chartDataList.map { it.equity?.toFloat() } to
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory3)
                } else {
                    null
                }

                val currentAssetsDataSetData = if (currentAssetsSummaryLegend.isSelected) {
                    chartDataList.map { it.currentAssets?.toFloat() } to
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory4)
                } else {
                    null
                }

                val currentLiabilitiesDataSetData = if (currentLiabilitiesSummaryLegend.isSelected) {
                    chartDataList.map { it.currentLiabilities?.toFloat() } to
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory5)
                } else {
                    null
                }

                // Only the selected pairs reach createLineData.
                val data = listOfNotNull(
                    totalAssetsDataSetData,
                    totalLiabilitiesDataSetData,
                    equityDataSetData,
                    currentAssetsDataSetData,
                    currentLiabilitiesDataSetData,
                ).createLineData()
                chart.setData(data)
            }
            // Total assets view, with the selected items stacked. Example: current assets of 10
            // and 20 over two periods, long-term investment of 5 and 5, and fixed assets of 3 and
            // 4 give top lines of 10,20, then 15,25, then 18,29. A missing value counts as 0 in
            // the stack.
            Type.TotalAssets -> {
                val chartDataList = chartDataList.filterIsInstance<BalanceSheetChartData.TotalAssetsData>()

                // stacked areas: each selected item is added on top of the previous ones
                var chartTopLine = List(chartDataList.size) { 0f }
                // Each stays null when its legend is deselected, which leaves it out of the
                // LineData below.
                var currentAssets: LineDataSet? = null
                var longTermInvestment: LineDataSet? = null
                var fixedAssets: LineDataSet? = null
                // the data set the next stacked area is filled down to
                var lowerDataSet: LineDataSet? = null

                // The first stacked item starts from zero and gets no fill formatter, unlike the
                // later items.
                if (currentAssetsTotalAssetsLegend.isSelected) {
                    // zip pairs each period with the running total and yields the new running
                    // total.
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.currentAssets?.toFloat() ?: 0f)
                    }
                    currentAssets = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1)
                        // An alpha of 178 out of 255, about 70% opacity.
                        fillAlpha = 178
                        setDrawFilled(true)
                    }
                    // The next selected item fills down to this set.
                    lowerDataSet = currentAssets
                }

                if (longTermInvestmentTotalAssetsLegend.isSelected) {
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.longTermInvestment?.toFloat() ?: 0f)
                    }
                    longTermInvestment = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2)
                        fillAlpha = 178
                        setDrawFilled(true)
                        // Fills down to the highest selected item below it. If current assets is
                        // deselected, lowerDataSet is still null at this point.
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                    lowerDataSet = longTermInvestment
                }

                // Top of the stack, so its sum goes into a separate list, and chartTopLine and
                // lowerDataSet are not advanced.
                if (fixedAssetsTotalAssetsLegend.isSelected) {
                    val fixedAssetsTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.fixedAssets?.toFloat() ?: 0f)
                    }
                    fixedAssets = fixedAssetsTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory3),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory3)
                        fillAlpha = 178
                        setDrawFilled(true)
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                }

                // The total line uses the raw totals, not the stacked sum, and has no fill.
                val totalAssets =
                    chartDataList.map { it.totalAssets?.toFloat() }.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory4),
                    )

                // Sets are listed total first, then from the top of the stack down to current
                // assets. Deselected items are dropped by listOfNotNull.
                val data = LineData(
                    listOfNotNull(
                        totalAssets,
                        fixedAssets,
                        longTermInvestment,
                        currentAssets,
                    ),
                )

                chart.setData(data)
            }
            // Liabilities view, using the same stacking scheme with five items. Short-term debt is
            // at the bottom, then short-term bills payable, accounts payable and current portion
            // of long-term liabilities, with long-term liabilities on top. Missing values count as
            // 0.
            Type.Liabilities -> {
                val chartDataList = chartDataList.filterIsInstance<BalanceSheetChartData.LiabilitiesData>()

                // stacked areas: each selected item is added on top of the previous ones
                var chartTopLine = List(chartDataList.size) { 0f }
                var shortTermDebt: LineDataSet? = null
                var shortTermBillsPayable: LineDataSet? = null
                var accountsPayable: LineDataSet? = null
                var currentPortionOfLongTermLiabilities: LineDataSet? = null
                var longTermLiabilities: LineDataSet? = null
                // the data set the next stacked area is filled down to
                var lowerDataSet: LineDataSet? = null

                // Bottom of the stack: it starts from zero and gets no fill formatter.
                if (shortTermDebtLiabilitiesLegend.isSelected) {
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.shortTermDebt?.toFloat() ?: 0f)
                    }
                    shortTermDebt = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1)
                        fillAlpha = 178
                        setDrawFilled(true)
                    }
                    lowerDataSet = shortTermDebt
                }

                // Each later item adds onto the running total and fills down to the nearest
                // selected item below it. If none below is selected, it gets null.
                if (shortTermBillsPayableLiabilitiesLegend.isSelected) {
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.shortTermBillsPayable?.toFloat() ?: 0f)
                    }
                    shortTermBillsPayable = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2)
                        fillAlpha = 178
                        setDrawFilled(true)
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                    lowerDataSet = shortTermBillsPayable
                }

                if (accountsPayableLiabilitiesLegend.isSelected) {
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.accountsPayable?.toFloat() ?: 0f)
                    }
                    accountsPayable = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory3),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory3)
                        fillAlpha = 178
                        setDrawFilled(true)
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                    lowerDataSet = accountsPayable
                }

                if (currentPortionOfLongTermLiabilitiesLiabilitiesLegend.isSelected) {
                    chartTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.currentPortionOfLongTermLiabilities?.toFloat() ?: 0f)
                    }
                    currentPortionOfLongTermLiabilities = chartTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory4),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory4)
                        fillAlpha = 178
                        setDrawFilled(true)
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                    lowerDataSet = currentPortionOfLongTermLiabilities
                }

                // Top item: its sum is kept in a separate list, so chartTopLine and lowerDataSet
                // are not advanced.
                if (longTermLiabilitiesLiabilitiesLegend.isSelected) {
                    val longTermLiabilitiesTopLine = chartDataList.zip(chartTopLine) { data, base ->
                        base + (data.longTermLiabilities?.toFloat() ?: 0f)
                    }
                    longTermLiabilities = longTermLiabilitiesTopLine.createLineDataSet(
                        ctx.getStyledAttrs().getColor(R.attr.ysChartCategory5),
                    ).apply {
                        fillColor = ctx.getStyledAttrs().getColor(R.attr.ysChartCategory5)
                        fillAlpha = 178
                        setDrawFilled(true)
                        fillFormatter = YSFillFormatter(lowerDataSet)
                    }
                }

                // Unfilled total line built from the raw totals, colored with category 6.
                val totalLiabilities =
                    chartDataList.map {
                        it.totalLiabilities?.toFloat()
                    }.createLineDataSet(ctx.getStyledAttrs().getColor(R.attr.ysChartCategory6))

                // Ordered total first, then from the top of the stack down to short-term debt.
                val data = LineData(
                    listOfNotNull(
                        totalLiabilities,
                        longTermLiabilities,
                        currentPortionOfLongTermLiabilities,
                        accountsPayable,
                        shortTermBillsPayable,
                        shortTermDebt,
                    ),
                )

                chart.setData(data)
            }
            // Equity view: both series are always drawn, with no legend check.
            Type.Equity -> {
                val chartDataList = chartDataList.filterIsInstance<BalanceSheetChartData.EquityData>()

                val shareCapitalSet = chartDataList.map { it.shareCapital?.toFloat() } to
                    ctx.getStyledAttrs().getColor(R.attr.ysChartCategory1)

                val equityLiabilitiesSet = chartDataList.map { it.equity?.toFloat() } to
                    ctx.getStyledAttrs().getColor(R.attr.ysChartCategory2)

                val data = listOf(
                    shareCapitalSet,
                    equityLiabilitiesSet,
                ).createLineData()

                chart.setData(data)
            }
        }

        // The two stacked views use YSLineChartRenderer; summary and equity use the library's
        // LineChartRenderer. A new renderer is set on every call, so switching views always swaps
        // it.
        chart.setRenderer(
            if (checkedType == Type.Liabilities || checkedType == Type.TotalAssets) {
                YSLineChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler())
            } else {
                LineChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler())
            },
        )

        val xAxis = chart.xAxis
        // Pads half a unit on each side of the data's x range; with entries at x 0 through 7, the
        // axis spans -0.5 to 7.5. The cast relies on the chart data set above being a LineData.
        xAxis.axisMinimum = (chart.data as LineData).xMin - 0.5f
        xAxis.axisMaximum = (chart.data as LineData).xMax + 0.5f

        // A new marker is built on every call from the current view's rows and legend flags, so
        // the marker follows legend toggles. Setting chartView attaches it to this chart.
        when (checkedType) {
            Type.Summary -> {
                val balanceSheetSummaryMarkerView = BalanceSheetSummaryMarkerView(ctx).apply {
                    chartView = chart
                    setUp(
                        chartDataList.filterIsInstance<BalanceSheetChartData.SummaryData>(),
                        currentLiabilitiesSummaryLegend.isSelected,
                        currentAssetsSummaryLegend.isSelected,
                        equitySummaryLegend.isSelected,
                        totalAssetsSummaryLegend.isSelected,
                        totalLiabilitiesSummaryLegend.isSelected,
                    )
                }
                chart.marker = balanceSheetSummaryMarkerView
            }
            Type.TotalAssets -> {
                val balanceSheetTotalAssetsMarkerView = BalanceSheetTotalAssetsMarkerView(ctx).apply {
                    chartView = chart
                    setUp(
                        chartDataList.filterIsInstance<BalanceSheetChartData.TotalAssetsData>(),
                        currentAssetsTotalAssetsLegend.isSelected,
                        longTermInvestmentTotalAssetsLegend.isSelected,
                        fixedAssetsTotalAssetsLegend.isSelected,
                    )
                }
                chart.marker = balanceSheetTotalAssetsMarkerView
            }
            Type.Liabilities -> {
                val balanceSheetLiabilitiesMarkerView = BalanceSheetLiabilitiesMarkerView(ctx).apply {
                    chartView = chart
                    setUp(
                        chartDataList.filterIsInstance<BalanceSheetChartData.LiabilitiesData>(),
                        shortTermDebtLiabilitiesLegend.isSelected,
                        shortTermBillsPayableLiabilitiesLegend.isSelected,
                        accountsPayableLiabilitiesLegend.isSelected,
                        currentPortionOfLongTermLiabilitiesLiabilitiesLegend.isSelected,
                        longTermLiabilitiesLiabilitiesLegend.isSelected,
                    )
                }
                chart.marker = balanceSheetLiabilitiesMarkerView
            }
            Type.Equity -> {
                val balanceSheetEquityMarkerView = BalanceSheetEquityMarkerView(ctx).apply {
                    chartView = chart
                    setUp(
                        chartDataList.filterIsInstance<BalanceSheetChartData.EquityData>(),
                    )
                }
                chart.marker = balanceSheetEquityMarkerView
            }
        }

        // Requests a redraw with the new data, renderer and marker.
        chart.invalidate()
    }

    /**
     * Builds the table for checkedType, with one titled row per figure and one column per date. If
     * there is no table data, or its date list is null or empty, it returns without touching the
     * table, so the previous contents stay.
     */
    private fun setTableData() {
        val displayData = tableData
        val date = displayData?.date.takeIf { !it.isNullOrEmpty() } ?: return

        val dataRows = when (checkedType) {
            Type.Summary -> {
                // The cast relies on summaryTableData holding SummaryData. Each branch makes the
                // same assumption for its own type and would throw on a mismatch.
                val data = displayData as BalanceSheetTableData.SummaryData
                // zip pairs each row title with that row's per-date values and stops at the
                // shorter list, so titles and value lists must keep the same order and count: 5
                // here, and 10, 8 and 2 in the other branches. Each value is converted with
                // toLong; null stays null.
                ROW_HEADER_LIST_SUMMARY.zip(
                    listOf(
                        data.totalAssets,
                        data.totalLiabilities,
                        data.equity,
                        data.currentAssets,
                        data.currentLiabilities,
                    ),
                ) { header, dataList ->
                    TableRowData(
                        QspTableDataType.MultiLineRowTitle(header),
                        dataList.map { value ->
                            QspTableDataType.LongData(value?.toLong(), true)
                        },
                    )
                }
            }

            // The total assets notes are appended as a footnote row after the ten data rows.
            Type.TotalAssets -> {
                val data = displayData as BalanceSheetTableData.TotalAssetsData
                ROW_HEADER_LIST_TOTAL_ASSETS.zip(
                    listOf(
                        data.cashAndEquivalents,
                        data.shortTermInvestments,
                        data.accountsReceivable,
                        data.inventory,
                        data.otherCurrentAssets,
                        data.currentAssets,
                        data.longTermInvestment,
                        data.fixedAssets,
                        data.otherAssets,
                        data.totalAssets,
                    ),
                ) { header, dataList ->
                    TableRowData(
                        QspTableDataType.MultiLineRowTitle(header),
                        dataList.map { value ->
                            QspTableDataType.LongData(value?.toLong(), true)
                        },
                    )
                } + QspTableDataType.FootNote(
                    stringArray(R.array.balance_sheet_table_foot_note_total_asset).toList(),
                )
            }

            // The liabilities notes are appended as a footnote row after the eight data rows.
            Type.Liabilities -> {
                val data = displayData as BalanceSheetTableData.LiabilitiesData
                ROW_HEADER_LIST_LIABILITIES.zip(
                    listOf(
                        data.shortTermDebt,
                        data.shortTermBillsPayable,
                        data.accountsPayable,
                        data.currentPortionOfLongTermLiabilities,
                        data.currentLiabilities,
                        data.longTermLiabilities,
                        data.otherLiabilities,
                        data.totalLiabilities,
                    ),
                ) { header, dataList ->
                    TableRowData(
                        QspTableDataType.MultiLineRowTitle(header),
                        dataList.map { value ->
                            QspTableDataType.LongData(value?.toLong(), true)
                        },
                    )
                } + QspTableDataType.FootNote(
                    stringArray(R.array.balance_sheet_table_foot_note_liabilities).toList(),
                )
            }

            Type.Equity -> {
                val data = displayData as BalanceSheetTableData.EquityData
                ROW_HEADER_LIST_EQUITY.zip(
                    listOf(
                        data.shareCapital,
                        data.equity,
                    ),
                ) { header, dataList ->
                    TableRowData(
                        QspTableDataType.MultiLineRowTitle(header),
                        dataList.map { value ->
                            QspTableDataType.LongData(value?.toLong(), true)
                        },
                    )
                }
            }
        }

        // date is non-empty here, so dataColumnCount - 1 is never negative. Example: four dates
        // give widths of 136dp, 120dp, 120dp and 120dp.
        val dataColumnCount = date.size
        val columnWidthList = listOf(FIRST_COLUMN_WIDTH) +
            MutableList(dataColumnCount - 1) {
                COLUMN_WIDTH
            }

        // Widths are set first, then the column titles and rows for the same dates.
        table.updateColumnWidths(
            CORNER_WIDTH,
            columnWidthList,
        )
        table.submitColumnTitles(date.map { QspTableDataType.ColumnTitle(it) })
        table.submitRows(dataRows)
    }

    /**
     * One-time table setup: corner title and width, divider color and height, view holder factory
     * and divider decoration. Columns start empty; setTableData supplies widths and titles once
     * data arrives.
     */
    private fun setupTableView() {
        val tableColumnWidths = emptyList<Int>()
        val cornerTitle = QspTableDataType.Corner(CORNER_TEXT)
        val dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary)
        // The divider is 1dp high.
        val dividerHeight = 1.dpInt

        val tableViewHolderFactory = QspTableViewHolderFactory()

        table.initTable(
            uiSpec = TableUiSpec(
                CORNER_WIDTH,
                tableColumnWidths,
                dividerColor,
                dividerHeight,
                tableViewHolderFactory,
                DividerDecoration(
                    paddingStart = 0f,
                    drawDividerPredicate = { child: View, parent: RecyclerView ->
                        val position = parent.getChildAdapterPosition(child)
                        // divider only above rows whose view type is Int.MAX_VALUE - 1
                        DividerDecoration.middleOnlyPredicate(child, parent) &&
                            parent.adapter?.getItemViewType(position + 1) == 2147483646
                    },
                ),
            ),
            cornerTitle = cornerTitle,
            columnTitles = emptyList(),
            diffCallbackProvider = { _, _ -> null },
        )
    }

    /**
     * Shows only the given type's legend group and hides the other three.
     */
    private fun updateLegends(type: Type) {
        summaryLegends.isVisible = (type == Type.Summary)
        totalAssetsLegends.isVisible = (type == Type.TotalAssets)
        liabilitiesLegends.isVisible = (type == Type.Liabilities)
        equityLegends.isVisible = (type == Type.Equity)
    }

    /**
     * Keeps the summary legends' selectable flags in step with the selection. When a legend is
     * selected, the first legend that is not selectable is made selectable again and gets the
     * selectable icon. When one is deselected and exactly one legend remains selected, that legend
     * is set not selectable and gets the line icon. Example: with three selected, deselecting one
     * leaves two and changes nothing.
     */
    private fun updateLegendsStatus(
        isSelecting: Boolean,
        legends: List<YSChartLegend>,
    ) {
        if (isSelecting) {
            legends.firstOrNull { !it.isSelectable }?.builder()
                ?.selectable(true, true)
                ?.icon(drawable(R.drawable.ic_selectable_legend))
                ?.apply()
        } else {
            val selectedItemsCount = legends.count { it.isSelected }
            if (selectedItemsCount == 1) {
                legends.firstOrNull { it.isSelected }?.builder()
                    ?.selectable(false)
                    ?.icon(drawable(R.drawable.ic_line_legend))
                    ?.apply()
            }
        }
    }

    /**
     * Companion values are computed once, when the companion object is first initialized; this
     * includes the string lookups for the corner text and the row titles.
     */
    @Suppress("PrivatePropertyName", "ObjectPropertyName")
    companion object {
        /**
         * Argument key shared by newInstance and the ysSymbol delegate.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG: String = BalanceSheetFragment::class.java.simpleName

        val CORNER_TEXT = string(R.string.balance_sheet_table_corner)
        /**
         * Width of the corner column, used both at table setup and on every table update.
         */
        val CORNER_WIDTH = 152.dpInt

        /**
         * Row titles in the same order as the value list in setTableData's summary branch. The two
         * are zipped, so reordering one without the other mislabels rows.
         */
        val ROW_HEADER_LIST_SUMMARY = listOf(
            string(R.string.balance_sheet_table_row_total_assets),
            string(R.string.balance_sheet_table_row_total_liabilities),
            string(R.string.balance_sheet_table_row_equity),
            string(R.string.balance_sheet_table_row_current_assets),
            string(R.string.balance_sheet_table_row_current_liabilities),
        )

        /**
         * Ten titles that match the ten total assets values in setTableData, in the same order.
         */
        val ROW_HEADER_LIST_TOTAL_ASSETS = listOf(
            string(R.string.balance_sheet_table_row_cash_and_equivalents),
            string(R.string.balance_sheet_table_row_short_term_investment),
            string(R.string.balance_sheet_table_row_accounts_receivable),
            string(R.string.balance_sheet_table_row_inventory),
            string(R.string.balance_sheet_table_row_other_current_assets),
            string(R.string.balance_sheet_table_row_current_assets),
            string(R.string.balance_sheet_table_row_long_term_investment),
            string(R.string.balance_sheet_table_row_fixed_assets),
            string(R.string.balance_sheet_table_row_other_assets),
            string(R.string.balance_sheet_table_row_total_assets),
        )

        /**
         * Eight liabilities titles, matching setTableData's value order; the accounts payable
         * title uses the legend string resource.
         */
        val ROW_HEADER_LIST_LIABILITIES = listOf(
            string(R.string.balance_sheet_table_row_short_term_debt),
            string(R.string.balance_sheet_table_row_short_term_bills_payable),
            string(R.string.balance_sheet_legend_accounts_payable),
            string(R.string.balance_sheet_table_row_current_portion_of_long_term_liabilities),
            string(R.string.balance_sheet_table_row_current_liabilities),
            string(R.string.balance_sheet_table_row_long_term_liabilities),
            string(R.string.balance_sheet_table_row_other_liabilities),
            string(R.string.balance_sheet_table_row_total_liabilities),
        )

        /**
         * Two titles, for share capital and equity.
         */
        val ROW_HEADER_LIST_EQUITY = listOf(
            string(R.string.balance_sheet_table_row_share_capital),
            string(R.string.balance_sheet_table_row_equity),
        )

        /**
         * The first data column is wider than the following ones.
         */
        val FIRST_COLUMN_WIDTH = 136.dpInt
        val COLUMN_WIDTH = 120.dpInt

        /**
         * Builds the fragment with the symbol stored as a Parcelable under ARG_YSSYMBOL, which the
         * ysSymbol delegate requires.
         */
        fun newInstance(ysSymbol: YSSymbol) = BalanceSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }
}
