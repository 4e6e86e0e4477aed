/*
 * Shows a symbol's EPS figures as a combined bar-and-line chart plus a table, with a segment
 * control picking one of four periods. newInstance stores the symbol in the arguments, and the
 * view model is built from it. onViewCreated sets up the chart, the table and the segment control,
 * then observes dataResult. onResume and each segment change call onPeriodChanged, which asks the
 * view model for that period's data and swaps the legend and table headers at once. Each result
 * that arrives toggles the loader, content and empty views, and a success redraws the chart and
 * fills whichever table fits the period.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentControl
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableSpec
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend

class EpsFragment : Fragment() {

    /**
     * Read lazily from the arguments; if the entry is missing or is not a YSSymbol, this throws
     * IllegalArgumentException carrying the key, so the fragment must be created through
     * newInstance.
     */
    private val ysSymbol: YSSymbol by lazy {
        arguments?.get(ARG_YSSYMBOL) as? YSSymbol
            ?: throw IllegalArgumentException(ARG_YSSYMBOL)
    }
    /**
     * Scoped to this fragment, and its factory needs ysSymbol, so the first access to viewModel
     * also reads the arguments.
     */
    private val viewModel: EpsViewModel by viewModels {
        EpsViewModel.Factory(ysSymbol)
    }
    /**
     * Every lookup here calls requireView(), so these view properties may be read only while the
     * fragment has a view, from onViewCreated onward.
     */
    private val content: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.content_fragment_eps)
    }
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_fragment_eps)
    }
    private val emptyView: EmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<EmptyView>(R.id.empty_view_fragment_eps)
    }
    private val composeView: ComposeView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ComposeView>(R.id.compose_fragment_eps)
    }
    private val chart: CombinedChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<CombinedChart>(R.id.chart_fragment_eps)
    }
    private val legendEps: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_eps)
    }
    private val legendQoQ: YSChartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_eps_qoq)
    }

    /**
     * Grid table used for Quarter and QuarterSum4; the RecyclerView-backed tableView below serves
     * Year and QuarterSum instead, as chosen in setTableData and the observer.
     */
    private val tableLayout: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.table_view_fragment_eps)
    }
    private val tableView: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.view_fragment_eps_table)
    }
    /**
     * Extra headers for the RecyclerView table; onPeriodChanged shows at most one of them,
     * matching the period.
     */
    private val yearTableHeader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.year_eps_header)
    }
    private val quarterSumTableHeader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.quarter_sum_eps_header)
    }
    private val tableRv: RecyclerView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<RecyclerView>(R.id.rv_fragment_eps_table)
    }
    /**
     * The corner plus four columns, in the same order in which setTableData fills each row's
     * cells: EPS, QoQ, YoY, average price. setupTableView takes the widths and titles from here.
     */
    private val qspTableSpec by lazy {
        QspTableSpec(
            corner = QspTableSpec.ColumnSpec(
                title = string(R.string.eps_table_corner),
                width = 116.dpInt,
            ),
            columns = listOf(
                QspTableSpec.ColumnSpec(
                    title = string(R.string.eps_table_column_header_eps),
                    width = 72.dpInt,
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.eps_table_column_header_qoq),
                    width = 88.dpInt,
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.eps_table_column_header_yoy),
                    width = 88.dpInt,
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.eps_table_column_header_avg_price),
                    width = 72.dpInt,
                ),
            ),
        )
    }

    /**
     * Both getters re-read the view model's latest result on every call and give an empty list
     * while there is no value or the result is a failure.
     */
    private val chartDataList: List<EpsChartData>
        get() = viewModel.dataResult.value?.getOrNull()?.chartData ?: listOf()
    private val tableDataList: List<EpsTableData>
        get() = viewModel.dataResult.value?.getOrNull()?.tableData ?: listOf()
    /**
     * The selected segment index is used as an ordinal into Period, so the enum's declaration
     * order decides which index means which period.
     */
    private val checkedPeriod: Period
        get() = Period.entries[viewModel.selectedSegmentControlIndex.value]

    /**
     * Passed to setDefaultConfig and used by the x-axis formatter to place labels: 20 slots for
     * the quarter-based periods and 5 for years.
     */
    private val xLabelCount: Int
        get() = when (checkedPeriod) {
            Period.Quarter, Period.QuarterSum, Period.QuarterSum4 -> 20
            Period.Year -> 5
        }

    /**
     * The index is an x position, and the chart draws the reversed list, so the same reversal is
     * applied here. Quarter-based periods label with a two-digit year followed by the quarter, and
     * Year uses a four-digit year. An index past the list or a null date gives an empty label.
     */
    private val xLabelProvider: ((Int) -> String)
        get() = { index ->
            chartDataList.reversed().getOrNull(index)?.date?.let { date ->
                when (checkedPeriod) {
                    Period.Quarter, Period.QuarterSum, Period.QuarterSum4 ->
                        "${getFormattedTimeFromUtcString(date, "yy")}${date.getQuarterFromUtcString()}"

                    Period.Year -> getFormattedTimeFromUtcString(date, "yyyy")
                }
            } ?: ""
        }

    /**
     * Called on every resume and every segment change, so each period switch logs its own screen
     * view.
     */
    private fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Financials,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.Eps,
            ),
            false,
        )
    }

    /**
     * The data request goes out first; the legend and header changes below apply at once, while
     * the chart and table only change when the observer receives the new result.
     */
    private fun onPeriodChanged(period: Period) {
        viewModel.updateData(period)
        val title = when (period) {
            Period.Quarter -> string(R.string.eps_legend_title_quarter)
            Period.QuarterSum -> string(R.string.eps_legend_title_quarter_sum)
            Period.QuarterSum4 -> string(R.string.eps_legend_title_quarter_sum_4)
            Period.Year -> string(R.string.eps_legend_title_year)
        }
        legendEps.builder()
            .title(title)
            .apply()
        // Year and QuarterSum hide the QoQ legend because buildLineData drops the QoQ line for
        // those same two periods.
        legendQoQ.visibility = if (period == Period.Year || period == Period.QuarterSum) {
            View.GONE
        } else {
            View.VISIBLE
        }

        quarterSumTableHeader.visibility = if (period == Period.QuarterSum) {
            View.VISIBLE
        } else {
            View.GONE
        }
        yearTableHeader.visibility = if (period == Period.Year) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Runs once in onViewCreated and again before each successful redraw, so the label count, the
     * label step and a fresh marker follow the current period.
     */
    private fun setChartConfig() {
        chart.setDefaultConfig(
            xLabelCount,
            axisRightValueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return string(R.string.growth_percentage, StringUtils.roundOneDecimal(value.toDouble()))
                }
            },
            axisLeftValueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return StringUtils.roundOneDecimal(value.toDouble())
                }
            },
        )

        // Only every step-th slot is labeled, counting back from the last slot. With a
        // quarter-based period, xLabelCount is 20 and step is 4, so indices 19, 15, 11, 7 and 3
        // get labels and index 18 gets "". With Year the step is 1 and every index is labeled.
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt()
                val step = when (checkedPeriod) {
                    Period.Quarter, Period.QuarterSum, Period.QuarterSum4 -> 4
                    Period.Year -> 1
                }
                return if (((xLabelCount - 1) - index) % step == 0) {
                    xLabelProvider(index)
                } else {
                    ""
                }
            }
        }

        // setChartData later casts the marker back to EpsChartMarkerView, so setChartConfig must
        // have run before any data is set.
        chart.marker = EpsChartMarkerView(chart.context).also {
            it.chartView = chart
        }
    }

    /**
     * The bar and line sets share x positions taken from the reversed list.
     */
    private fun setChartData() {
        val data = CombinedData()
        data.setData(buildBarData(chartDataList))
        data.setData(buildLineData(chartDataList))

        with(chart.xAxis) {
            // Pads half a unit on each side so the first and last bars are not cut off at the
            // edges: bars at x 0 to 19 give an axis from -0.5 to 19.5.
            axisMinimum = data.xMin - 0.5f
            axisMaximum = data.xMax + 0.5f
        }
        (chart.marker as EpsChartMarkerView).setUp(
            data = chartDataList.reversed(),
            period = checkedPeriod,
        )

        chart.data = data
        chart.invalidate()
    }

    /**
     * Each bar's x is its index in the reversed list. Its height is the four-quarter accumulated
     * EPS for QuarterSum4 and plain EPS otherwise. A null value is drawn as a zero-height bar.
     */
    private fun buildBarData(list: List<EpsChartData>): BarData {
        val barEntries = list.reversed()
            .mapIndexed { index, data ->
                BarEntry(
                    index.toFloat(),
                    when (checkedPeriod) {
                        Period.QuarterSum4 -> data.epsAcc4Q
                        else -> data.eps
                    }?.toFloat() ?: 0f,
                )
            }
        // Resolved from the current theme on every build, so the bar color follows the styled
        // attribute and is never hard-coded.
        val barColor = chart.context.getStyledAttrs().getColor(R.attr.ysChartCategory1)

        return createBarData(
            barEntries,
            listOf(barColor),
        )
    }

    /**
     * Builds QoQ and YoY series, in that order, each paired with a theme color. Null values stay
     * null, so createLineData decides how gaps are drawn. Both series are plotted on the right
     * axis, whose formatter in setChartConfig renders percentages.
     */
    private fun buildLineData(list: List<EpsChartData>): LineData {
        val lineValues = listOf(
            list.reversed().map { it.epsQoQ?.toFloat() }
                to chart.context.getStyledAttrs().getColor(R.attr.ysChartCategory3),
            list.reversed().map { it.epsYoY?.toFloat() }
                to chart.context.getStyledAttrs().getColor(R.attr.ysChartCategory4),
        )
            .let {
                if (checkedPeriod == Period.Year || checkedPeriod == Period.QuarterSum) {
                    // subList(1, 2) keeps only the second pair, the YoY line, for Year and
                    // QuarterSum.
                    it.subList(1, 2)
                } else {
                    it
                }
            }

        return createLineData(
            lineValues,
            YAxis.AxisDependency.RIGHT,
        )
    }

    private fun setTableData() {
        // Quarter and QuarterSum4 fill the grid with a row per entry: the date as the row title,
        // then the cells in column order, with both percentage cells colored by direction. The
        // other two periods pass the raw list to the RecyclerView's EpsAdapter.
        if (checkedPeriod == Period.Quarter || checkedPeriod == Period.QuarterSum4) {
            tableLayout.submitRows(
                tableDataList.map { data ->
                    TableRowData(
                        rowTitleData = QspTableDataType.RowTitle(
                            title = data.date,
                        ),
                        rowItems = listOf(
                            QspTableDataType.DoubleData(
                                value = data.eps,
                            ),
                            QspTableDataType.ChangePercentage(
                                percentage = data.epsQoQ,
                                upDownColor = true,
                            ),
                            QspTableDataType.ChangePercentage(
                                percentage = data.epsYoY,
                                upDownColor = true,
                            ),
                            QspTableDataType.DoubleData(
                                value = data.avgPrice,
                            ),
                        ),
                    )
                },
            )
        } else {
            (tableRv.adapter as EpsAdapter).submitList(tableDataList)
        }
    }

    /**
     * Must run before setTableData, which casts tableRv.adapter to EpsAdapter. onViewCreated calls
     * it once per view.
     */
    private fun setupTableView() {
        tableLayout.initTable(
            uiSpec = TableUiSpec(
                rowTitleWidth = qspTableSpec.corner.width,
                columnWidth = qspTableSpec.columns.map { it.width },
                dividerColor = requireContext().getStyledAttrs()
                    .getColor(R.attr.ysDividerPrimary),
                dividerSize = 1.dpInt,
                viewHolderFactory = QspTableViewHolderFactory(),
            ),
            cornerTitle = QspTableDataType.Corner(
                title = qspTableSpec.corner.title,
            ),
            columnTitles = qspTableSpec.columns.map { it.title }
                .map {
                    // Each column title from qspTableSpec becomes a header cell; the diff callback
                    // provider below returns null for every pair.
                    QspTableDataType.ColumnTitle(
                        title = it,
                    )
                },
            diffCallbackProvider = { _, _ -> null },
        )

        tableRv.layoutManager = LinearLayoutManager(tableRv.context)
        tableRv.adapter = EpsAdapter()
        tableRv.addItemDecoration(DividerDecoration())
        // With no item animator, replacing the list redraws rows without change animations.
        tableRv.itemAnimator = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_eps, container, false)
    }

    /**
     * Each resume logs the screen and re-requests data for the stored period, which also resets
     * the legend and headers for it.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        onPeriodChanged(checkedPeriod)
    }

    /**
     * Chart and table setup come before the observer is registered, so the marker and adapter
     * casts in the redraw path find objects of the expected types.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setChartConfig()
        setupTableView()

        // Ties the composition to the view's lifecycle rather than the fragment's, so it is
        // disposed when the view is destroyed.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            StockTheme(darkTheme = true) {
                // Collected with the view lifecycle, so the control redraws whenever the stored
                // index changes. On a tap, the index is stored first, then logScreen runs, and
                // then onPeriodChanged reads checkedPeriod, which comes from that stored index.
                val selectedIndex by viewModel.selectedSegmentControlIndex.collectAsStateWithLifecycle()

                StockSegmentControl(
                    items = viewModel.segmentControlItem,
                    selectedIndex = selectedIndex,
                    onSelectedIndexChange = { index: Int ->
                        viewModel.selectSegmentControlItem(index)
                        logScreen()
                        onPeriodChanged(checkedPeriod)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                )
            }
        }

        // Each emission hides the loader. A success shows the content and exactly one of the two
        // tables for the current period. A failure shows only the empty view.
        viewModel.dataResult.observe(viewLifecycleOwner) { result: Result<EpsData> ->
            loader.isVisible = false
            content.isVisible = result.isSuccess
            tableLayout.isVisible = checkedPeriod != Period.Year && checkedPeriod != Period.QuarterSum && result.isSuccess
            tableView.isVisible = (checkedPeriod == Period.Year || checkedPeriod == Period.QuarterSum) && result.isSuccess

            emptyView.isVisible = result.isFailure
            // A failure maps to a network error for NoConnectivityException and a default error
            // otherwise. The retry action shows the loader, hides the empty view and requests the
            // current period again.
            result.exceptionOrNull()?.let { exception ->
                emptyView.applyError(
                    when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    },
                ) {
                    loader.isVisible = true
                    emptyView.isVisible = false
                    viewModel.updateData(checkedPeriod)
                }
            } ?: run {
                // A success rebuilds the chart setup before setting data, so the axis labels and
                // marker match the period the data belongs to.
                setChartConfig()
                setChartData()
                setTableData()
            }
        }
    }

    /**
     * The ordinals line up with the segment control's indices through checkedPeriod, and titleRes
     * holds each option's label string.
     */
    enum class Period(@StringRes val titleRes: Int) {
        Quarter(R.string.eps_radio_button_title_quarter),
        QuarterSum(R.string.eps_radio_button_title_quarter_sum),
        QuarterSum4(R.string.eps_radio_button_title_quarter_sum_4),
        Year(R.string.eps_radio_button_title_year),
    }

    companion object {

        private const val ARG_YSSYMBOL = "YSSYMBOL"
        /**
         * TAG is the plain class name, available to callers that look the fragment up or add it.
         */
        val TAG: String = EpsFragment::class.java.simpleName

        /**
         * The only setup shown that fills ARG_YSSYMBOL, which ysSymbol needs.
         */
        fun newInstance(ysSymbol: YSSymbol): EpsFragment {
            return EpsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_YSSYMBOL, ysSymbol)
                }
            }
        }
    }
}
