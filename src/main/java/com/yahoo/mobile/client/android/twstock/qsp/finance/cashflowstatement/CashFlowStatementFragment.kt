/*
 * Shows a stock's cash flow statement as a line chart plus a table, and lets the user switch
 * between quarter, quarter-sum and year periods. The view model owns the selected segment index
 * and the loaded result, and every getter here reads from those two values. A period change asks
 * the view model for new data. The dataResult observer then rebuilds the chart configuration, the
 * chart series and the table. The five legend toggles filter which series are drawn and how the Y
 * labels are scaled, and at least one of them is always kept selected.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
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
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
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
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import kotlin.math.abs
import kotlin.math.roundToInt

class CashFlowStatementFragment : Fragment() {
    /**
     * The declaration order must match the segment items, because checkedPeriod turns the selected
     * index straight into an entry by position (0 = Quarter, 1 = QuarterSum, 2 = Year).
     */
    enum class Period(@StringRes val titleRes: Int) {
        Quarter(R.string.cash_flow_statement_radio_button_title_quarter),
        QuarterSum(R.string.cash_flow_statement_radio_button_title_quarter_sum),
        Year(R.string.cash_flow_statement_radio_button_title_year),
    }

    companion object {
        private const val ARG_YSSYMBOL = "YSSYMBOL"

        val TAG = CashFlowStatementFragment::class.java.simpleName

        fun newInstance(ysSymbol: YSSymbol): CashFlowStatementFragment {
            return CashFlowStatementFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }

    /**
     * Resolved on first use. It throws IllegalArgumentException when the fragment was created
     * without the newInstance argument, or when that argument is not a YSSymbol.
     */
    private val ysSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }

    private val viewModel: CashFlowStatementViewModel by viewModels {
        CashFlowStatementViewModel.Factory(
            ysSymbol = ysSymbol
        )
    }

    /**
     * These are evaluated once, when the instance is constructed. The table widths below are
     * shared by the corner cell, the first date column and every later date column.
     */
    val CORNER_TEXT_QUARTER = string(R.string.income_statement_table_corner_quarter)
    val CORNER_TEXT_YEAR = string(R.string.income_statement_table_corner_year)
    val CORNER_WIDTH = 136.dpInt
    val FIRST_COLUMN_WIDTH = 136.dpInt
    val COLUMN_WIDTH = 120.dpInt

    private val content: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.content_fragment_cash_flow_statement)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_cash_flow_statement)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_cash_flow_statement)
    }
    private val composeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ComposeView>(R.id.compose_fragment_cash_flow_statement)
    }
    private val chart: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<LineChart>(R.id.chart_fragment_cash_flow_statement)
    }
    private val operatingCashFlowLegend: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_cash_flow_statement_operating_cash_flow)
    }
    private val investingCashFlowLegend: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_cash_flow_statement_investing_cash_flow)
    }
    private val financingCashFlowLegend: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_cash_flow_statement_financing_cash_flow)
    }
    private val freeCashFlowLegend: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_cash_flow_statement_free_cash_flow)
    }
    private val netCashFlowLegend: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_cash_flow_statement_net_cash_flow)
    }
    private val table: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.table_fragment_cash_flow_statement)
    }

    /**
     * The order here matches rowTitles and the series order in setChartData. The list is built
     * lazily on first access.
     */
    private val legends: List<YSChartLegend> by lazy {
        listOf(
            operatingCashFlowLegend,
            investingCashFlowLegend,
            financingCashFlowLegend,
            freeCashFlowLegend,
            netCashFlowLegend
        )
    }

    private val rowTitles = listOf(
        string(R.string.cash_flow_statement_table_row_operating_cash_flow),
        string(R.string.cash_flow_statement_table_row_investing_cash_flow),
        string(R.string.cash_flow_statement_table_row_financing_cash_flow),
        string(R.string.cash_flow_statement_table_row_free_cash_flow),
        string(R.string.cash_flow_statement_table_row_net_cash_flow)
    )

    /**
     * An index outside 0..2 would throw IndexOutOfBoundsException, so the view model must only
     * hold indices of existing Period entries.
     */
    private val checkedPeriod: Period
        get() {
            return Period.entries[viewModel.selectedSegmentControlIndex.value]
        }

    /**
     * The view model's chart list is reversed here, so chart index i refers to this reversed list.
     * A missing result or a failed result gives an empty list, which makes the chart empty and
     * every X label blank.
     */
    private val chartDataList: List<CashFlowStatementChartData>
        get() {
            return viewModel.dataResult.value
                ?.getOrNull()?.chartData
                ?.reversed()
                ?: emptyList()
        }

    private val tableData: CashFlowStatementTableData?
        get() {
            return viewModel.dataResult.value?.getOrNull()?.tableData
        }

    /**
     * Both quarter modes share the quarter corner text, and only Year uses the year text.
     */
    private val cornerText: String
        get() {
            return when (checkedPeriod) {
                Period.Quarter -> CORNER_TEXT_QUARTER
                Period.QuarterSum -> CORNER_TEXT_QUARTER
                Period.Year -> CORNER_TEXT_YEAR
            }
        }

    /**
     * Quarter modes reserve 12 X slots and Year reserves 5. This count also drives the
     * label-skipping arithmetic in the X axis formatter.
     */
    private val xLabelCount: Int
        get() {
            return when (checkedPeriod) {
                Period.Quarter -> 12
                Period.QuarterSum -> 12
                Period.Year -> 5
            }
        }

    /**
     * Returns an empty string when index has no data point. It also returns one when the date
     * formatter yields null, through the trailing elvis operator.
     */
    private fun getXLabel(index: Int): String {
        val date = chartDataList.getOrNull(index)?.date ?: return ""
        return when (checkedPeriod) {
            Period.Quarter -> {
                // The label is the two-digit year followed by the quarter text taken from the same
                // UTC date string.
                getFormattedTimeFromUtcString(date, "yy") + getQuarterFromUtcString(date)
            }

            Period.QuarterSum -> {
                getFormattedTimeFromUtcString(date, "yy") + getQuarterFromUtcString(date)
            }

            Period.Year -> {
                getFormattedTimeFromUtcString(date, "yyyy")
            }
        } ?: ""
    }

    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Financials,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.CashFlowStatement
            ),
            false
        )
    }

    /**
     * setTableData runs immediately with whatever dataResult holds at this moment. The chart is
     * only refreshed from the observer.
     */
    private fun onPeriodChanged(period: Period) {
        viewModel.updateData(period)
        setTableData()
    }

    private fun setChartConfig() {
        // The Y formatter recalculates its scale on every label call from the current legend
        // selection. Toggling a series can therefore change the unit and precision of all labels.
        chart.setDefaultConfig(
            xLabelCount = xLabelCount,
            yValueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Only non-null, non-zero values of the currently selected series, taken
                    // across all data points, decide the scale.
                    val data = chartDataList.map { data ->
                        listOfNotNull(
                            data.operatingCashFlow.takeIf { operatingCashFlowLegend.isSelected },
                            data.investingCashFlow.takeIf { investingCashFlowLegend.isSelected },
                            data.financingCashFlow.takeIf { financingCashFlowLegend.isSelected },
                            data.freeCashFlow.takeIf { freeCashFlowLegend.isSelected },
                            data.netCashFlow.takeIf { netCashFlowLegend.isSelected }
                        ).filter { cashFlow -> cashFlow != 0.0 }
                    }.flatten()
                    // With no usable values, every Y label is blank.
                    val maxData = data.maxOrNull() ?: return ""
                    val minData = data.minOrNull() ?: return ""
                    // The unit is chosen from the magnitude of the minimum value only. For
                    // example, min -3e7 and max 2e8 gives abs(min) < 1e8, so values are divided by
                    // 1e6.
                    val (delta, unitRes) = if (abs(minData) < 1e8) {
                        Pair(1e6.toInt(), R.string.revenue_amount_million)
                    } else {
                        Pair(1e8.toInt(), R.string.revenue_amount_billion)
                    }
                    val labelValue =
                        if (maxData - minData < 5 * delta) {
                            StringUtils.roundTwoDecimal(value.toDouble() / delta)
                        } else {
                            (value.toDouble() / delta).roundToInt()
                        }
                    return string(unitRes, labelValue)
                }
            }
        )
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // In quarter modes only every second X label is drawn, and in Year mode every
                // label is drawn.
                val delta = when (checkedPeriod) {
                    Period.Quarter -> 2
                    Period.QuarterSum -> 2
                    Period.Year -> 1
                }
                // Counting from the last slot means the newest slot is always labelled. For
                // Quarter, value 11 gives index 0 and is shown, value 10 gives index 1 and is
                // hidden, and value 9 is shown again. The text itself still comes from getXLabel
                // at the unreversed position.
                val index = xLabelCount - 1 - value.toInt() // Reverse the index
                return if (index % delta == 0) {
                    getXLabel(value.toInt())
                } else {
                    ""
                }
            }
        }
        // A fresh marker is attached on each call. setChartData casts chart.marker to this type,
        // so this method has to run before setChartData.
        chart.marker = CashFlowStatementChartMarkerView(chart.context).apply {
            chartView = chart
        }
    }

    /**
     * Builds one (values, color) pair per selected legend and skips deselected ones. Null cash
     * flows stay null in the value list instead of being dropped, so each list keeps the same
     * length as chartDataList.
     */
    private fun setChartData() {
        val context = chart.context
        val operatingCashFlowDataSet = if (operatingCashFlowLegend.isSelected) {
            Pair(
                chartDataList.map { it.operatingCashFlow?.toFloat() },
                context.styledAttrs.getColor(R.attr.ysChartCategory1)
            )
        } else null
        val investingCashFlowDataSet = if (investingCashFlowLegend.isSelected) {
            Pair(
                chartDataList.map { it.investingCashFlow?.toFloat() },
                context.styledAttrs.getColor(R.attr.ysChartCategory2)
            )
        } else null
        val financingCashFlowDataSet = if (financingCashFlowLegend.isSelected) {
            Pair(
                chartDataList.map { it.financingCashFlow?.toFloat() },
                context.styledAttrs.getColor(R.attr.ysChartCategory3)
            )
        } else null
        val freeCashFlowDataSet = if (freeCashFlowLegend.isSelected) {
            Pair(
                chartDataList.map { it.freeCashFlow?.toFloat() },
                context.styledAttrs.getColor(R.attr.ysChartCategory4)
            )
        } else null
        val netCashFlowDataSet = if (netCashFlowLegend.isSelected) {
            Pair(
                chartDataList.map { it.netCashFlow?.toFloat() },
                context.styledAttrs.getColor(R.attr.ysChartCategory5)
            )
        } else null
        val data = listOfNotNull(
            operatingCashFlowDataSet,
            investingCashFlowDataSet,
            financingCashFlowDataSet,
            freeCashFlowDataSet,
            netCashFlowDataSet
        )

        chart.data = createLineData(data)
        // Half a unit of padding on each side keeps the first and last points from sitting on the
        // chart edge.
        chart.xAxis.axisMinimum = chart.data.xMin - 0.5f
        chart.xAxis.axisMaximum = chart.data.xMax + 0.5f
        (chart.marker as CashFlowStatementChartMarkerView).setUp(
            data = chartDataList,
            period = checkedPeriod,
            operatingCashFlowEnable = operatingCashFlowLegend.isSelected,
            investingCashFlowEnable = investingCashFlowLegend.isSelected,
            financingCashFlowEnable = financingCashFlowLegend.isSelected,
            freeCashFlowEnable = freeCashFlowLegend.isSelected,
            netCashFlowEnable = netCashFlowLegend.isSelected
        )
        chart.invalidate()
    }

    /**
     * Nothing is rebuilt when there is no table data or no dates. The non-empty check also keeps
     * dates.size - 1 below from going negative, which would make List(size) throw.
     */
    private fun setTableData() {
        val tableData = tableData ?: return
        val dates = tableData.date
            ?.takeIf { it.isNotEmpty() }
            ?: return
        // zip pairs each value row with its title in order, and would drop extra entries if the
        // two lists differed in length. Values are converted to Long for display, and the footnote
        // row is appended after the five data rows.
        val tableRows = listOf(
            tableData.operatingCashFlow,
            tableData.investingCashFlow,
            tableData.financingCashFlow,
            tableData.freeCashFlow,
            tableData.netCashFlow
        ).zip(rowTitles) { values, title ->
            TableRowData(
                rowTitleData = QspTableDataType.MultiLineRowTitle(
                    title = title
                ),
                rowItems = values.map { value ->
                    QspTableDataType.LongData(value = value?.toLong(), alignTop = true)
                }
            )
        } + QspTableDataType.FootNote(
            noteList = stringArray(R.array.balance_sheet_table_foot_note_cash_flow_statements)
                .toList()
        )
        table.bindCornerTitle(
            cornerTitle = QspTableDataType.Corner(title = cornerText)
        )
        // The first date column gets FIRST_COLUMN_WIDTH and each remaining column gets
        // COLUMN_WIDTH. For example, 8 dates give one 136dp column followed by seven 120dp
        // columns.
        val columnWidths: List<Int> =
            listOf(FIRST_COLUMN_WIDTH) + List(size = dates.size - 1) { COLUMN_WIDTH }
        table.updateColumnWidths(
            cornerWidth = CORNER_WIDTH,
            columnWidths = columnWidths
        )
        table.submitColumnTitles(
            headers = dates.map { QspTableDataType.ColumnTitle(it) }
        )
        table.submitRows(
            newRows = tableRows
        )
    }

    private fun setupTableView() {
        // The table starts with no columns. Column widths and titles are filled in later by
        // setTableData once dates are known, and the corner title is replaced there too.
        table.initTable(
            uiSpec = TableUiSpec(
                rowTitleWidth = CORNER_WIDTH,
                columnWidth = listOf(),
                dividerColor = requireContext().styledAttrs.getColor(R.attr.ysDividerPrimary),
                dividerSize = 1.dpInt,
                viewHolderFactory = QspTableViewHolderFactory(),
                itemDecoration = DividerDecoration(
                    drawDividerPredicate = { view, parent ->
                        val position = parent.getChildAdapterPosition(view)
                        DividerDecoration.middleOnlyPredicate(view, parent) &&
                            parent.adapter?.getItemViewType(position + 1) == 2147483646
                    }
                )
            ),
            cornerTitle = QspTableDataType.Corner(title = cornerText),
            columnTitles = emptyList(),
            diffCallbackProvider = { _, _ -> null }
        )
    }

    /**
     * Keeps at least one series selected. When deselecting leaves exactly one legend selected,
     * that legend is locked and shown with a line icon. Selecting any legend unlocks a previously
     * locked one and keeps it selected.
     */
    private fun updateLegendsStatus(selected: Boolean) {
        if (selected) {
            // The legend locked as the only selected one can be deselected again
            val unselectableLegend = legends.firstOrNull { legend -> !legend.isSelectable }
            unselectableLegend?.builder()
                ?.selectable(selectable = true, defaultSelected = true)
                ?.icon(R.drawable.ic_selectable_legend.drawable())
                ?.apply()
        } else {
            // The check runs after the change, so exactly one selected legend means the user has
            // just turned off the second-to-last series.
            val selectedLegends =
                legends.filter(YSChartLegend::isSelected)
            if (selectedLegends.size == 1) {
                val selectedLegend =
                    legends.find(YSChartLegend::isSelected)
                selectedLegend?.builder()
                    ?.selectable(selectable = false)
                    ?.icon(
                        R.drawable.ic_line_legend.drawable()
                    )
                    ?.apply()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cash_flow_statement, container, false)
    }

    /**
     * Every resume logs a screen view and requests data for the currently selected period again.
     */
    override fun onResume() {
        super.onResume()

        logScreen()

        onPeriodChanged(checkedPeriod)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chart is configured first, so the marker exists before any setChartData call. The
        // table is initialized before any setTableData call.
        setChartConfig()

        setupTableView()

        // The composition is disposed together with the view tree's lifecycle, matching the
        // fragment's view rather than the fragment itself.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(true, content = {
                val selectedIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()
                StockSegmentControl(
                    items = viewModel.segmentControlItem,
                    selectedIndex = selectedIndex,
                    onSelectedIndexChange = { index ->
                        viewModel.selectSegmentControlItem(index = index)
                        logScreen()
                        onPeriodChanged(period = checkedPeriod)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )
            })
        }

        // Each toggle redraws the chart before updating the lock state, so the chart reflects the
        // new selection immediately.
        legends.forEach { legend ->
            legend.onSelectedChanged = {
                setChartData()
                updateLegendsStatus(it)
            }
        }

        // Every emission hides the loader. Success shows the content, and shows the table only
        // when there is at least one date. Failure shows the empty view instead.
        viewModel.dataResult.observe(viewLifecycleOwner) {
            loader.isVisible = false
            content.isVisible = it.isSuccess
            table.isVisible = it.isSuccess && it.getOrNull()?.tableData?.date?.isNotEmpty() == true
            emptyView.isVisible = it.isFailure
            val error = it.exceptionOrNull()
            if (error == null) {
                // The chart config is rebuilt on success because xLabelCount and the label spacing
                // depend on the current period. This also replaces the marker that setChartData
                // casts.
                setChartConfig()
                setChartData()
                setTableData()
            } else {
                // A missing network connection gets its own error state, and any other failure
                // uses the default state.
                val errorState = when (error) {
                    is NoConnectivityException -> Error.NetworkUnavailable
                    else -> Error.Default
                }
                // The retry action shows the loader, hides the empty view and reloads the current
                // period. The observer then resets visibility when the new result arrives.
                emptyView.applyError(errorState) {
                    loader.isVisible = true
                    emptyView.isVisible = false

                    viewModel.updateData(checkedPeriod)
                }
            }
        }
    }
}
