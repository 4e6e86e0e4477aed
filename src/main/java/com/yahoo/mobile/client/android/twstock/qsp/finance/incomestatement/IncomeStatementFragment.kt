/*
 * Shows one symbol's income statement as a five-series line chart and a table, switching between
 * quarterly, cumulative-quarter and yearly periods. A segment control in a ComposeView writes the
 * chosen index into the view model, and onPeriodChanged asks the view model to reload. The view
 * model's dataResult LiveData then drives view visibility, the chart configuration, the chart data
 * and the table rows. The five legends choose which series the chart draws, the y-axis unit and
 * the marker contents, while updateLegendsStatus locks the last selected legend. setChartConfig
 * must run before setChartData, because setChartData casts the marker that setChartConfig
 * installs.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import kotlin.math.roundToInt

class IncomeStatementFragment : Fragment() {

    /**
     * Fails with an IllegalArgumentException carrying the key as its message when the arguments
     * hold no YSSymbol, so the fragment has to be built through newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        requireNotNull(arguments?.get(ARG_YSSYMBOL) as? YSSymbol) { ARG_YSSYMBOL }
    }

    /**
     * The factory receives the symbol, so the first access to viewModel also resolves ysSymbol
     * from the arguments.
     */
    private val viewModel: IncomeStatementViewModel by viewModels {
        IncomeStatementViewModel.Factory(ysSymbol)
    }

    /**
     * Each view is looked up lazily through viewFinder, so these properties may only be read while
     * the fragment's view exists, because requireView throws otherwise.
     */
    private val content: View by viewFinder(R.id.content_fragment_income_statement)
    private val loader: View by viewFinder(R.id.loader_fragment_income_statement)
    private val emptyView: EmptyView by viewFinder(R.id.empty_view_fragment_income_statement)
    private val composeView: ComposeView by viewFinder(R.id.compose_fragment_income_statement)
    private val chart: LineChart by viewFinder(R.id.chart_fragment_income_statement)
    private val legendRevenue: YSChartLegend by viewFinder(R.id.legend_income_statement_revenue)
    private val legendGrossProfit: YSChartLegend by viewFinder(R.id.legend_income_statement_gross_profit)
    private val legendOperatingExpense: YSChartLegend by viewFinder(R.id.legend_income_statement_operating_expense)
    private val legendOperatingProfit: YSChartLegend by viewFinder(R.id.legend_income_statement_operating_profit)
    private val legendNetIncome: YSChartLegend by viewFinder(R.id.legend_income_statement_net_income)
    private val tableView: TableLayout by viewFinder(R.id.table_view_fragment_income_statement)

    /**
     * The order matters: setChartData matches its five series to indices 0 through 4, and these
     * legends are listed in that same order.
     */
    private val legends: List<YSChartLegend> by lazy {
        listOf(
            legendRevenue,
            legendGrossProfit,
            legendOperatingExpense,
            legendOperatingProfit,
            legendNetIncome
        )
    }

    /**
     * Empty both before the first result and after a failed one, so callers get an empty list
     * rather than null.
     */
    private val chartDataList: List<IncomeStatementChartData>
        get() = viewModel.dataResult.value?.getOrNull()?.chartData ?: listOf()

    private val tableDataList: List<IncomeStatementTableData>
        get() = viewModel.dataResult.value?.getOrNull()?.tableData ?: listOf()

    /**
     * Uses the selected index as a position in Period.entries, so the enum's declaration order
     * must match the order of the segment items, and an index outside 0..2 would throw.
     */
    private val checkedPeriod: Period
        get() = Period.entries[viewModel.selectedSegmentControlIndex.value]

    private val tableCornerText: String
        get() = if (checkedPeriod == Period.Year) {
            string(R.string.income_statement_table_corner_year)
        } else {
            string(R.string.income_statement_table_corner_quarter)
        }

    private val xLabelCount: Int
        get() = when (checkedPeriod) {
            Period.Year -> 5
            Period.Quarter, Period.QuarterSum -> 12
        }

    /**
     * Indexes the reversed list so that position x matches the x value of the same point in
     * setChartData. Years show as four digits, and quarters as a two-digit year followed by the
     * quarter text. An index past the end or a null date yields an empty string.
     */
    private val xLabelProvider: (Int) -> String
        get() = { index ->
            chartDataList.reversed().getOrNull(index)?.date?.let { date ->
                when (checkedPeriod) {
                    Period.Year -> date.getFormattedTimeFromUtcString("yyyy")
                    Period.Quarter, Period.QuarterSum -> date.let {
                        "${date.getFormattedTimeFromUtcString("yy")}${date.getQuarterFromUtcString()}"
                    }
                }
            }.orEmpty()
        }

    // Looks the view up in the fragment's view, bound to the view lifecycle
    private fun <T : View> viewFinder(id: Int) =
        ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<T>(id) }

    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                QuoteScreenView.PSubSec.Financials,
                QuoteScreenView.PD.Modern,
                ysSymbol.trackingId,
                ysSymbol.yi13nCategory,
                QuoteScreenView.PgName.IncomeStatement
            ),
            false
        )
    }

    /**
     * The corner title depends on checkedPeriod, so it is rebound at once, while the chart and
     * table refresh later when dataResult emits.
     */
    private fun onPeriodChanged(period: Period) {
        viewModel.updateData(period)
        tableView.bindCornerTitle(QspTableDataType.Corner(tableCornerText))
    }

    /**
     * Runs in onViewCreated and again on each successful result, because xLabelCount is passed in
     * as a value and changes with the period.
     */
    private fun setChartConfig() {
        chart.setDefaultConfig(
            xLabelCount = xLabelCount,
            yValueFormatter = object : ValueFormatter() {
                // Recomputed on every label request and counts only the currently selected
                // legends, so toggling series can change both the unit and the precision.
                override fun getFormattedValue(value: Float): String {
                    // find overall maxValue and minValue
                    val maxValue = chartDataList.map {
                        listOfNotNull(
                            it.revenue.takeIf { legendRevenue.isSelected },
                            it.grossProfit.takeIf { legendGrossProfit.isSelected },
                            it.operatingExpenses.takeIf { legendOperatingExpense.isSelected },
                            it.operatingProfit.takeIf { legendOperatingProfit.isSelected },
                            it.netIncome.takeIf { legendNetIncome.isSelected }
                        ).filter { it != 0.0 }
                    }.flatten().maxOrNull()
                    val minValue = chartDataList.map {
                        listOfNotNull(
                            it.revenue.takeIf { legendRevenue.isSelected },
                            it.grossProfit.takeIf { legendGrossProfit.isSelected },
                            it.operatingExpenses.takeIf { legendOperatingExpense.isSelected },
                            it.operatingProfit.takeIf { legendOperatingProfit.isSelected },
                            it.netIncome.takeIf { legendNetIncome.isSelected }
                        ).filter { it != 0.0 }
                    }.flatten().minOrNull()

                    // For example, a min of 50,000,000 and a max of 300,000,000 pick the million
                    // divisor, and the 250,000,000 spread is not below 5,000,000, so a label value
                    // of 120,000,000 shows as 120. A min of 200,000,000 and a max of 202,000,000
                    // pick 100,000,000, and the spread is below 500,000,000, so 201,000,000 shows
                    // as 2.01. With nothing selected, labels are empty.
                    return if (maxValue != null && minValue != null) {
                        val divisor: Int
                        val stringResId: Int
                        // Any negative minimum also falls into this branch.
                        if (minValue < 100_000_000) {
                            // convert amount unit to 百萬
                            divisor = 1_000_000
                            stringResId = R.string.revenue_amount_million
                        } else {
                            // convert amount unit to 億
                            divisor = 100_000_000
                            stringResId = R.string.revenue_amount_billion
                        }

                        // show decimals only if the (maxValue - minValue) of the vertical axis is less than 5 units
                        val formattedAmount = if (maxValue - minValue < 5 * divisor) {
                            StringUtils.roundTwoDecimal(value.toDouble() / divisor)
                        } else {
                            (value.toDouble() / divisor).roundToInt()
                        }

                        string(
                            stringResId,
                            formattedAmount
                        )
                    } else {
                        ""
                    }
                }
            }
        )
        // Labels only every interval-th slot, counted back from the last slot xLabelCount - 1. For
        // quarters (12 slots, interval 2), x = 11, 9, 7 down to 1 get labels and even x stay
        // blank. For years, all five slots are labelled.
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val x = value.toInt()

                val isBoldItem = when (checkedPeriod) {
                    Period.Year -> 1
                    Period.Quarter, Period.QuarterSum -> 2
                }.let { interval ->
                    if ((xLabelCount - 1 - x) % interval == 0) {
                        true
                    } else {
                        false
                    }
                }

                return if (isBoldItem) {
                    xLabelProvider(x)
                } else {
                    ""
                }
            }
        }

        // Installed here so that setChartData can cast chart.marker to this type, and chartView
        // links the marker to this chart.
        val marker = IncomeStatementChartMarkerView(chart.context)
        marker.chartView = chart
        chart.marker = marker
    }

    /**
     * Rebuilds the chart from chartDataList and the legend states. It runs on each successful
     * result and on every legend toggle, and it also passes the same reversed data and legend
     * flags to the marker.
     */
    private fun setChartData() {
        val context = chart.context
        // Reversed so that x grows along this list, and xLabelProvider and the marker use the same
        // reversed order.
        val reversedChartDataList = chartDataList.reversed()

        // Each entry pairs one series' values with that series' chart category color, keeping
        // nulls in place so that list positions stay aligned with x.
        val lines = listOf(
            reversedChartDataList.map {
                it.revenue?.toFloat()
            } to context.getStyledAttrs().getColor(R.attr.ysChartCategory1),
            reversedChartDataList.map {
                it.grossProfit?.toFloat()
            } to context.getStyledAttrs().getColor(R.attr.ysChartCategory2),
            reversedChartDataList.map {
                it.operatingExpenses?.toFloat()
            } to context.getStyledAttrs().getColor(R.attr.ysChartCategory3),
            reversedChartDataList.map {
                it.operatingProfit?.toFloat()
            } to context.getStyledAttrs().getColor(R.attr.ysChartCategory4),
            reversedChartDataList.map {
                it.netIncome?.toFloat()
            } to context.getStyledAttrs().getColor(R.attr.ysChartCategory5)
        ).mapIndexed { index, pair ->
            when (index) {
                // The indices follow the list above: a series whose legend is deselected becomes
                // null here and is then dropped by filterNotNull.
                0 -> {
                    if (!legendRevenue.isSelected) return@mapIndexed null
                }
                1 -> {
                    if (!legendGrossProfit.isSelected) return@mapIndexed null
                }
                2 -> {
                    if (!legendOperatingExpense.isSelected) return@mapIndexed null
                }
                3 -> {
                    if (!legendOperatingProfit.isSelected) return@mapIndexed null
                }
                4 -> {
                    if (!legendNetIncome.isSelected) return@mapIndexed null
                }
            }
            pair
        }.filterNotNull()

        // With every legend deselected, the chart is cleared instead of being given empty line
        // data.
        if (lines.isEmpty()) {
            chart.data = null
        } else {
            chart.data = createLineData(lines)

            // Half a unit of padding keeps the first and last points off the axis edges, so points
            // from 0 to 11 give an axis from -0.5 to 11.5.
            chart.xAxis.apply {
                axisMinimum = chart.data.xMin - 0.5f
                axisMaximum = chart.data.xMax + 0.5f
            }
        }

        (chart.marker as IncomeStatementChartMarkerView).setUp(
            data = chartDataList.reversed(),
            period = checkedPeriod,
            revenueEnable = legendRevenue.isSelected,
            grossProfitEnable = legendGrossProfit.isSelected,
            operatingExpenseEnable = legendOperatingExpense.isSelected,
            operatingProfitEnable = legendOperatingProfit.isSelected,
            netIncomeEnable = legendNetIncome.isSelected
        )

        // Redraws once, after the data, the axis range and the marker have all been updated.
        chart.invalidate()
    }

    /**
     * Columns follow tableDataList in its own order, not reversed as in the chart. An empty list
     * returns early and leaves whatever the table already shows.
     */
    private fun setTableData() {
        if (tableDataList.isEmpty()) {
            return
        }

        tableView.apply {
            // The first data column is 136 dp wide and every other one is 120 dp, so there is one
            // width per header; for example, 8 entries give one 136 and seven 120 widths.
            val columnWidths = listOf(TABLE_FIRST_COLUMN_WIDTH) + List(tableDataList.size - 1) { TABLE_COLUMN_WIDTH }
            updateColumnWidths(TABLE_CORNER_WIDTH, columnWidths)

            // Quarter headers use a four-digit year, where the chart's x labels use two digits.
            submitColumnTitles(
                headers = tableDataList.map {
                    QspTableDataType.ColumnTitle(
                        title = it.date?.let { date ->
                            when (checkedPeriod) {
                                Period.Year -> date.getFormattedTimeFromUtcString("yyyy")
                                Period.Quarter, Period.QuarterSum -> date.let {
                                    "${date.getFormattedTimeFromUtcString("yyyy")}${date.getQuarterFromUtcString()}"
                                }
                            }
                        }.orEmpty()
                    )
                }
            )

            // Each amount is divided by 1000, and toLong then truncates toward zero, so
            // 1,234,567.0 becomes 1234 and -1,999.0 becomes -1. Null amounts stay null.
            submitRows(
                newRows = listOf(
                    TableRowData(
                        rowTitleData = QspTableDataType.MultiLineRowTitle(string(R.string.income_statement_table_row_revenue)),
                        rowItems = tableDataList.map {
                            QspTableDataType.LongData(it.revenue?.let { revenue ->
                                // 千
                                (revenue / 1000).toLong()
                            }, true)
                        }
                    ),
                    TableRowData(
                        rowTitleData = QspTableDataType.MultiLineRowTitle(string(R.string.income_statement_table_row_gross_profit)),
                        rowItems = tableDataList.map {
                            QspTableDataType.LongData(it.grossProfit?.let { grossProfit ->
                                // 千
                                (grossProfit / 1000).toLong()
                            }, true)
                        }
                    ),
                    TableRowData(
                        rowTitleData = QspTableDataType.MultiLineRowTitle(string(R.string.income_statement_table_row_operating_expense)),
                        rowItems = tableDataList.map {
                            QspTableDataType.LongData(it.operatingExpenses?.let { operatingExpenses ->
                                // 千
                                (operatingExpenses / 1000).toLong()
                            }, true)
                        }
                    ),
                    TableRowData(
                        rowTitleData = QspTableDataType.MultiLineRowTitle(string(R.string.income_statement_table_row_operating_profit)),
                        rowItems = tableDataList.map {
                            QspTableDataType.LongData(it.operatingProfit?.let { operatingProfit ->
                                // 千
                                (operatingProfit / 1000).toLong()
                            }, true)
                        }
                    ),
                    TableRowData(
                        rowTitleData = QspTableDataType.MultiLineRowTitle(string(R.string.income_statement_table_row_net_income)),
                        rowItems = tableDataList.map {
                            QspTableDataType.LongData(it.netIncome?.let { netIncome ->
                                // 千
                                (netIncome / 1000).toLong()
                            }, true)
                        }
                    )
                )
            )
        }
    }

    /**
     * Starts with no column widths and no titles, and setTableData supplies both once data
     * arrives. The diff callback provider always returns null.
     */
    private fun setupTableView() {
        tableView.initTable(
            uiSpec = TableUiSpec(
                rowTitleWidth = TABLE_CORNER_WIDTH,
                columnWidth = listOf(),
                dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
                dividerSize = getDpInt(1),
                viewHolderFactory = QspTableViewHolderFactory()
            ),
            cornerTitle = QspTableDataType.Corner(title = tableCornerText),
            columnTitles = listOf(),
            diffCallbackProvider = { _, _ -> null }
        )
    }

    /**
     * The flag is the isChecked value of the legend that just changed, and setChartData has
     * already run for that change. Selecting a legend unlocks whichever legend was locked.
     * Deselecting one locks the remaining legend when only one is still selected and swaps its
     * icon.
     */
    private fun updateLegendsStatus(isNotSelectableLegendSelected: Boolean) {
        if (isNotSelectableLegendSelected) {
            // make the not selectable legend selectable again
            val notSelectableLegend = legends.firstOrNull {
                !it.isSelectable
            }
            notSelectableLegend?.builder()
                ?.selectable(true, true)
                ?.icon(R.drawable.ic_selectable_legend.drawable())
                ?.apply()
        } else {
            // if only one selected legend is left, make it not selectable
            val selectedLegends = legends.filter {
                it.isSelected
            }
            // For example, with revenue and net income selected, deselecting net income leaves one
            // legend, so revenue is made not selectable.
            if (selectedLegends.size == 1) {
                selectedLegends.firstOrNull()?.builder()
                    ?.selectable(false)
                    ?.icon(R.drawable.ic_line_legend.drawable())
                    ?.apply()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_income_statement, container, false)
    }

    /**
     * Logs and asks the view model to reload the current period on every resume, not only the
     * first.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        onPeriodChanged(checkedPeriod)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the observer is registered below, so the marker exists before any
        // setChartData call.
        setChartConfig()
        setupTableView()

        // Ties the composition to the view tree's lifecycle, so it is disposed with the fragment's
        // view rather than with the fragment.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(true) {
                val selectedIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
                // The index is stored in the view model first, so that checkedPeriod already reads
                // the new period when logging and reloading.
                StockSegmentControl(
                    items = viewModel.segmentControlItem,
                    selectedIndex = selectedIndex,
                    onSelectedIndexChange = { index ->
                        viewModel.selectSegmentControlItem(index)
                        logScreen()
                        onPeriodChanged(checkedPeriod)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )
            }
        }

        // Every legend shares one handler that redraws the chart and then updates which legend is
        // locked.
        legends.forEach { legend ->
            legend.onSelectedChanged = { isChecked ->
                setChartData()
                updateLegendsStatus(isChecked)
            }
        }

        // The loader hides on any result, the table shows only on success with rows, and the empty
        // view shows only on failure.
        viewModel.dataResult.observe(viewLifecycleOwner) { result ->
            loader.isVisible = false
            content.isVisible = result.isSuccess
            tableView.isVisible = result.isSuccess && tableDataList.isNotEmpty()
            emptyView.isVisible = result.isFailure
            when (val exception = result.exceptionOrNull()) {
                null -> {
                    // Reconfigures first, because a new period may have changed xLabelCount.
                    setChartConfig()
                    setChartData()
                    setTableData()
                }
                else -> {
                    // Only NoConnectivityException maps to the network error, and any other
                    // failure shows the default one.
                    val error = if (exception is NoConnectivityException) {
                        Error.NetworkUnavailable
                    } else {
                        Error.Default
                    }
                    // The retry action shows the loader, hides the error and reloads the current
                    // period, and the next emission hides the loader again.
                    emptyView.applyError(error = error) {
                        loader.isVisible = true
                        emptyView.isVisible = false
                        viewModel.updateData(checkedPeriod)
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String = IncomeStatementFragment::class.java.simpleName

        private const val ARG_YSSYMBOL = "YSSYMBOL"

        /**
         * Converted to pixels once, when the companion object is initialized.
         */
        private val TABLE_CORNER_WIDTH = getDpInt(116)
        private val TABLE_FIRST_COLUMN_WIDTH = getDpInt(136)
        private val TABLE_COLUMN_WIDTH = getDpInt(120)

        /**
         * Stores the symbol under ARG_YSSYMBOL, which is where ysSymbol reads it back.
         */
        fun newInstance(ysSymbol: YSSymbol) = IncomeStatementFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }

    /**
     * The declaration order is the segment index order that checkedPeriod relies on.
     */
    enum class Period(val titleRes: Int) {
        Quarter(R.string.income_statement_radio_button_title_quarter),
        QuarterSum(R.string.income_statement_radio_button_title_quarter_sum),
        Year(R.string.income_statement_radio_button_title_year)
    }
}
