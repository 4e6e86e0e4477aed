/*
 * Shows market-wide margin trading and short sale balances for the exchange picked in a radio
 * group, as two line charts and a daily table. onViewCreated configures both charts and the table,
 * wires the radio buttons, and collects the view model's state for the view's lifetime; onResume
 * logs the screen and requests a load for the checked exchange. On success, the charts get the
 * state list reversed and the table gets it in its given order, while the chart labels show the
 * last chart point. A long press on a chart turns on highlights and markers in both charts until
 * the finger lifts.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginTradingOverviewChartMarkerView
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.AfterMarketScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.floor

class MarketMarginBalanceFragment : Fragment() {

    /**
     * Every view property resolves lazily through requireView(), so it may only be read between
     * onViewCreated and the view's destruction; the fragment-lifecycle reference factory scopes
     * each lookup to that view.
     */
    private val loader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_module_market_margin_trading_chart)
    }

    private val emptyView: YSModuleEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_module_market_margin_trading_chart)
    }

    private val chartContent: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.content_module_market_margin_trading_chart)
    }

    private val chartDateTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_market_margin_trading_chart_date)
    }
    private val chartMarginTradingTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_market_margin_trading_chart_margin_trading)
    }
    private val chartMarginTrading: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_market_margin_trading_chart_margin_trading)
    }
    private val chartShortSaleTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_market_margin_trading_chart_short_sale)
    }
    private val chartShortSale: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_market_margin_trading_chart_short_sale)
    }

    private val tableLayout: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.table_view_module_aftermarket_margin_trading_daily)
    }

    /**
     * Recomputed on every read from the state's current value, reversed, so chart x index 0 is the
     * state list's last item. It is empty whenever getOrNull yields null, and the selection
     * listener, axis label providers and labels all index into it.
     */
    private val chartDataList: List<MarketMarginTradingData>
        get() = viewModel.marketMarginTradingState.value.getOrNull()?.reversed() ?: emptyList()
    /**
     * Order matters: positions here are paired with chartColorList by index when marker colors are
     * set in setupChartView.
     */
    private val chartList: List<LineChart>
        get() = listOfNotNull(chartMarginTrading, chartShortSale)
    /**
     * Column order must match the five content cells built in setTableData, and the list size sets
     * how many content column widths setupTableView creates.
     */
    private val tableColumnList = listOf(
        string(R.string.aftermarket_daily_table_column_margin_trading),
        string(R.string.aftermarket_daily_table_column_margin_trading_total),
        string(R.string.aftermarket_daily_table_column_short_sale),
        string(R.string.aftermarket_daily_table_column_short_sale_total),
        string(R.string.aftermarket_daily_table_column_short_financing_percent)
    )
    /**
     * Same two color attributes the data sets use in setChartData, so each chart's marker matches
     * its line.
     */
    private val chartColorList = listOf(
        R.attr.ysChartCategory1,
        R.attr.ysChartCategory2,
    )

    private val viewModel by viewModels<MarketMarginBalanceViewModel> { MarketMarginBalanceViewModel.Factory() }

    private val marketRg: RadioGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rg_fragment_aftermarket_margin_trading)
    }
    private val taiRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rb_fragment_aftermarket_margin_trading_tai)
    }
    private val twoRb: RadioButton by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.rb_fragment_aftermarket_margin_trading_two)
    }

    private fun logScreen() {
        Tracker.logScreenView(
            AfterMarketScreenView.create(AfterMarketScreenView.PStCat.MarginBalance),
            true
        )
    }

    private fun refreshData() {
        viewModel.loadMarketTrading(checkedExchange)
    }

    /**
     * Falls back to TAI when the checked id is neither button, including when nothing is checked.
     */
    private val checkedExchange: StockGqlConst.Exchange
        get() = when (marketRg.checkedRadioButtonId) {
            R.id.rb_fragment_aftermarket_margin_trading_tai -> StockGqlConst.Exchange.TAI
            R.id.rb_fragment_aftermarket_margin_trading_two -> StockGqlConst.Exchange.TWO
            else -> StockGqlConst.Exchange.TAI
        }

    /**
     * Replaces both charts' data, then pads the x axis by 0.5 on the left and 2.5 on the right. It
     * also rounds the right y axis outward to whole numbers. Example: points at x 0..19 with y
     * from 12.3 to 45.6 give an x range of -0.5..21.5 and a y range of 12..46.
     */
    private fun setChartData(chartDataList: List<MarketMarginTradingData>) {
        chartMarginTrading.data = getLineData(
            chartDataList,
            R.attr.ysChartCategory1
        ) { it.financingTotal100M }
        chartShortSale.data = getLineData(
            chartDataList,
            R.attr.ysChartCategory2
        ) { it.shortTotalVolK }
        chartList.forEach {
            it.xAxis.axisMinimum = it.data.xMin - 0.5f
            it.xAxis.axisMaximum = it.data.xMax + 2.5f
            it.axisRight.axisMinimum = floor(it.data.yMin)
            it.axisRight.axisMaximum = ceil(it.data.yMax)
            it.invalidate()
        }
    }

    /**
     * Entry x is the item's index in the full list even when values are missing; items whose value
     * is null are dropped, not renumbered. Example: values [5, null, 7] give entries (0,5) and
     * (2,7), so x still maps back into chartDataList by index.
     */
    private fun getLineData(
        chartDataList: List<MarketMarginTradingData>,
        @AttrRes lineColor: Int,
        getValue: (MarketMarginTradingData) -> Double?
    ): LineData {
        val entries = chartDataList.mapIndexed { index, data ->
            getValue(data)?.let { value -> Entry(index.toFloat(), value.toFloat()) }
        }.filterNotNull().toList()
        val dataSet = LineDataSet(entries, "")
        dataSet.setDataSetConfig(lineColor)
        return LineData(dataSet)
    }

    /**
     * Colors and fill are applied only while the fragment has a context. The fill alpha of 76 out
     * of 255 is about 30%. Plotting against the right axis matches the right-axis bounds set in
     * setChartData and setupChartView.
     */
    private fun LineDataSet.setDataSetConfig(@AttrRes color: Int) {
        lineWidth = 1f
        context?.getStyledAttrs()?.let {
            val lineColor = it.getColor(color)
            this.color = lineColor
            setCircleColor(lineColor)
            setDrawFilled(true)
            fillDrawable = ColorDrawable(lineColor).apply { alpha = 76 } // 30%
            highLightColor = it.getColor(R.attr.ysChartMarkerLine)
        }
        mode = LineDataSet.Mode.LINEAR
        axisDependency = YAxis.AxisDependency.RIGHT
        setDrawCircles(false)
        setDrawValues(false)
        setDrawHorizontalHighlightIndicator(false)
    }

    /**
     * Updates the date and both chart titles for one data point. Financing values are formatted as
     * doubles, while short sale values are truncated to Int first, so 12.9 shows as 12.
     */
    private fun setChartLabel(chartData: MarketMarginTradingData) {
        chartDateTv.text =
            chartData.date?.let { getFormattedTimeFromUtcString(it, "yyyy/MM/dd") }
        chartMarginTradingTitleTv.text = getLabelSpannableString(
            R.string.aftermarket_margin_trading_chart_label,
            chartData.financingTotal100M?.let { StringUtils.addThousandSeparators(it) },
            chartData.financingChange100M?.let { StringUtils.addThousandSeparators(it) },
            getSecondTextColor(chartData.financingChange100M)
        )
        chartShortSaleTitleTv.text = getLabelSpannableString(
            R.string.aftermarket_short_sale_chart_label,
            StringUtils.addThousandSeparators(chartData.shortTotalVolK?.toInt()),
            StringUtils.addThousandSeparators(chartData.shortChangeVolK?.toInt()),
            getSecondTextColor(chartData.shortChangeVolK)
        )
    }

    /**
     * Picks the color from the sign only; null counts as zero and gets the even color. Example:
     * -3.2 gives ysPriceDown.
     */
    private fun getSecondTextColor(value: Double?): Int {
        return when {
            (value ?: 0.0) > 0.0 -> requireContext().getStyledAttrs()
                .getColor(R.attr.ysPriceUp)
            (value ?: 0.0) < 0.0 -> requireContext().getStyledAttrs()
                .getColor(R.attr.ysPriceDown)

            else -> requireContext().getStyledAttrs().getColor(R.attr.ysPriceEven)
        }
    }

    /**
     * Sets up both charts alike: axis formatting, marker views, a shared selection listener and a
     * long-press gate on touch handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupChartView() {
        val onChartValueSelectedListener = object : OnChartValueSelectedListener {
            // A selection in either chart updates the labels and highlights the same x index in
            // both charts. Passing false to highlightValue avoids calling this listener again and
            // looping.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                e ?: return
                val index = e.x.toInt()
                chartDataList.getOrNull(index)?.let { chartData ->
                    setChartLabel(chartData)
                    chartList.forEach { ch ->
                        Highlight(index.toFloat(), 0, 0).apply {
                            dataIndex = 0
                        }.let { highlight ->
                            ch.highlightValue(highlight, false)
                        }
                    }
                }
            }

            override fun onNothingSelected() {}
        }

        // Drops the fraction before filling the 100M unit string, so 57.8 shows as 57.
        val financingYValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return string(R.string.chart_unit_100M, value.toInt())
            }
        }
        // Above 1000 in magnitude it uses integer division and the k unit, so 2500.7 becomes 2 and
        // -1500 becomes -1. Otherwise it prints the truncated integer, so 800.4 shows as 800.
        val shortYValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return if (value.absoluteValue > 1000) {
                    string(R.string.chart_unit_k, value.toInt().div(1000))
                } else {
                    value.toInt().toString()
                }
            }
        }

        // Both branches differ only in the y formatter. X labels read "MM/dd" dates from
        // chartDataList at the label index, and are empty when the index or date is missing.
        chartList.forEachIndexed { index, chart ->
            when (chart) {
                chartMarginTrading -> {
                    chart.setDefaultConfig(
                        xLabelCount = 20,
                        xLabelProvider = { i ->
                            chartDataList.getOrNull(i)?.date?.let { getFormattedTimeFromUtcString(it, "MM/dd"
                            ) }.orEmpty()
                        },
                        yValueFormatter = financingYValueFormatter,
                        axisDependency = YAxis.AxisDependency.RIGHT
                    )
                }

                chartShortSale -> {
                    chart.setDefaultConfig(
                        xLabelCount = 20,
                        xLabelProvider = { i ->
                            chartDataList.getOrNull(i)?.date?.let { getFormattedTimeFromUtcString(it, "MM/dd"
                            ) }.orEmpty()
                        },
                        yValueFormatter = shortYValueFormatter,
                        axisDependency = YAxis.AxisDependency.RIGHT
                    )
                }
            }
            // Draws three labels inside the plot, forced to span evenly from the axis minimum to
            // maximum set in setChartData.
            chart.axisRight.apply {
                position = YAxis.YAxisLabelPosition.INSIDE_CHART
                setLabelCount(3, true)
            }
            chart.setOnChartValueSelectedListener(onChartValueSelectedListener)
            val markerView = MarginTradingOverviewChartMarkerView(chart.context)
            markerView.setMarkerColor(chart.context.getStyledAttrs().getColor(chartColorList[index]))
            chart.marker = markerView

            // Each chart gets its own flag, captured by both its long-click and touch listeners.
            var isLongPressTriggered = false
            chart.setOnLongClickListener {
                isLongPressTriggered = true
                true
            }

            // Runs before the chart's own touch handling and returns false, so the chart still
            // gets every event and long clicks can still fire. The first ACTION_DOWN sees the flag
            // unset, and highlighting turns on only for events after the long click.
            chart.setOnTouchListener { v, event ->
                val isLongPressed = isLongPressTriggered
                chartList.forEach {
                    (it.data as? LineData)?.isHighlightEnabled = isLongPressed
                    it.setDrawMarkers(isLongPressed)
                }
                // While the flag is set, the parent is asked not to intercept, so moving the
                // finger drags the highlight instead of scrolling the page.
                if (isLongPressed) { // prevent scroll and swipe when marker view is shown
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        // On lift, the gesture ends: both charts drop highlights and markers, and
                        // the labels go back to the last chart point.
                        isLongPressTriggered = false
                        chartList.forEach {
                            (it.data as? LineData)?.isHighlightEnabled = false
                            it.setDrawMarkers(false)
                            it.highlightValue(null)
                        }
                        chartDataList.lastOrNull()?.let { setChartLabel(it) }
                    }
                }
                return@setOnTouchListener false
            }
        }
    }

    /**
     * Builds one row per item in the state's own order, with the date title falling back to the
     * empty-data string. The five cells follow tableColumnList order, and short sale values are
     * truncated to Int.
     */
    private fun setTableData(tableDataList: List<MarketMarginTradingData>) {
        tableLayout.submitRows(
            tableDataList.map { data ->
                val title = QspTableDataType.RowTitle(
                    data.date?.let { getFormattedTimeFromUtcString(it, "MM/dd"
                    ) } ?: string(R.string.data_empty)
                )
                val content = listOf(
                    QspTableDataType.DoubleData(
                        data.financingChange100M,
                        true
                    ),
                    QspTableDataType.DoubleData(data.financingTotal100M),
                    QspTableDataType.IntData(
                        data.shortChangeVolK?.toInt(),
                        true
                    ),
                    QspTableDataType.IntData(data.shortTotalVolK?.toInt()),
                    QspTableDataType.ChangePercentage(data.shortFinancingPercent)
                )
                TableRowData(title, content)
            }
        )
    }

    /**
     * The title column is 96dp wide and each of the five content columns is 88dp, with 1dp
     * dividers. Each call to the diff callback provider returns null.
     */
    private fun setupTableView() {
        val corner = QspTableDataType.Corner(
            string(R.string.aftermarket_margin_balance_daily_table_corner)
        )
        val column = tableColumnList.map { QspTableDataType.ColumnTitle(it) }
        val titleColumnWidth = getDpInt(96)
        val contentColumnWidth = List(tableColumnList.size) { getDpInt(88) }
        val contentColumnDividerColor = requireContext().getStyledAttrs()
            .getColor(R.attr.ysDividerPrimary)
        val contentColumnDividerWidth = getDpInt(1)
        val tableUiSpec = TableUiSpec(
            titleColumnWidth,
            contentColumnWidth,
            contentColumnDividerColor,
            contentColumnDividerWidth,
            QspTableViewHolderFactory()
        )
        tableLayout.initTable(
            uiSpec = tableUiSpec,
            cornerTitle = corner,
            columnTitles = column,
            diffCallbackProvider = { _, _ -> null },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_market_margin_balance,
            container,
            false
        )
    }

    /**
     * Reloads on every resume, so returning to the screen fetches data again for the currently
     * checked exchange.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        refreshData()
    }

    /**
     * Charts and table are configured before collection starts, so the first emitted state finds
     * them ready. Collection is tied to the view's lifecycle scope, so it stops when the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupChartView()
        setupTableView()
        // A change of checked button reloads, while a click on either button logs the screen. A
        // click that changes the selection does both.
        marketRg.setOnCheckedChangeListener { _, _ -> refreshData() }
        taiRb.setOnClickListener { logScreen() }
        twoRb.setOnClickListener { logScreen() }

        viewModel.marketMarginTradingState.onEach {
            when (it) {
                is State.Error -> {
                    // The empty view's retry action reloads for the exchange checked at that time.
                    emptyView.applyError(it.error) { refreshData() }
                }

                is State.Success -> {
                    // The charts read the state's current value through chartDataList, reversed,
                    // while the table uses the emitted list in its given order.
                    setChartData(chartDataList)
                    setTableData(it.data)
                    chartDataList.lastOrNull()?.let { data -> setChartLabel(data) }
                }

                is State.Loading -> {
                    // no op
                }
            }
            // The loader shows only while loading and the empty view only on error. Content and
            // table stay visible during loading too, so earlier data remains on screen during a
            // reload.
            val isLoading = it is State.Loading
            loader.isVisible = isLoading
            emptyView.isVisible = it is State.Error
            chartContent.isVisible = it is State.Success || isLoading
            tableLayout.isVisible = chartContent.isVisible
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private val TAG = MarketMarginBalanceFragment::class.java.simpleName

        fun newInstance() = MarketMarginBalanceFragment()

        /**
         * Fills the two format slots, using the empty-data string for any missing value, then
         * colors only the second value. The span position comes from lastIndexOf, so if both
         * values are the same text, the later occurrence is colored. A null second value, or one
         * not found in the label, leaves the string uncolored.
         */
        private fun getLabelSpannableString(
            @StringRes labelRes: Int,
            firstString: String?,
            secondString: String?,
            @ColorInt secondTextColor: Int
        ): Spannable {
            val defaultString = string(R.string.data_empty)
            val label = string(labelRes, firstString ?: defaultString, secondString ?: defaultString)
            return SpannableString(label).apply {
                if (secondString == null) return@apply
                val start = label.lastIndexOf(secondString)
                if (start < 0) return@apply
                val end = start + secondString.length
                setSpan(
                    ForegroundColorSpan(secondTextColor), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
