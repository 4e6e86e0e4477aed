/*
 * Shows the margin-trading overview: four stacked line charts (price, margin-trading total,
 * short-sale total and lending total) above a daily table, all fed by the `dataResult` LiveData of
 * the parent `MarginTradingDetailMainDialogFragment`. `onViewCreated` configures the charts and
 * table first, then observes that result. A success fills the charts, the chart title labels (from
 * the latest point) and the table rows. A failure shows empty views whose retry calls
 * `refreshData`, which shows loaders and asks the parent to refresh. A long press turns on
 * highlighting and markers in all four charts at the same x index; lifting the finger clears them
 * and restores the latest-point labels.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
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
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * The parent fragment must be a `MarginTradingDetailMainDialogFragment`, because several members
 * cast `parentFragment` to it directly and that cast throws for any other parent.
 */
class MarginTradingOverviewFragment : Fragment() {
    /**
     * Recomputed on every read from the LiveData's current value, so listeners always index into
     * the latest data; it is empty when there is no value yet or the result is a failure.
     */
    private val chartDataList: List<MarginTradingDetailData.Data>
        get() = resultLiveData.value?.getOrNull()?.chartDataList.orEmpty()
    /**
     * The order is price, margin trading, short sale, lending, and it must stay aligned by index
     * with `chartColorList`, which `setupChartView` uses for marker colors.
     */
    private val chartList: List<LineChart>
        get() = listOfNotNull(chartPrice, chartMarginTrading, chartShortSale, chartLending)
    /**
     * Casts the parent on every access rather than caching the LiveData.
     */
    private val resultLiveData: LiveData<Result<MarginTradingDetailData>>
        get() = (parentFragment as MarginTradingDetailMainDialogFragment).dataResult

    /**
     * Every view below is looked up through `requireView`, so these properties may only be read
     * while the fragment has a view.
     */
    private val chartLoader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_module_margin_trading_detail_overview_chart)
    }
    private val chartEmptyView: YSModuleEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_module_margin_trading_detail_overview_chart)
    }
    private val chartContent: ViewGroup by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.content_module_margin_trading_detail_overview_chart)
    }

    private val chartPriceTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_margin_trading_detail_overview_chart_price)
    }
    private val chartPrice: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_margin_trading_detail_overview_chart_price)
    }
    private val chartMarginTradingTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_margin_trading_detail_overview_chart_margin_trading)
    }
    private val chartMarginTrading: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_margin_trading_detail_overview_chart_margin_trading)
    }
    private val chartShortSaleTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_margin_trading_detail_overview_chart_short_sale)
    }
    private val chartShortSale: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_margin_trading_detail_overview_chart_short_sale)
    }
    private val chartLendingTitleTv: TextView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.tv_module_margin_trading_detail_overview_chart_lending)
    }
    private val chartLending: LineChart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.chart_module_margin_trading_detail_overview_chart_lending)
    }

    private val tableLoader: View by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.loader_module_margin_trading_detail_overview_daily)
    }
    private val tableEmptyView: YSModuleEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.empty_view_module_margin_trading_detail_overview_daily)
    }
    private val tableView: TableLayout by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById(R.id.table_view_module_margin_trading_detail_overview_daily)
    }

    /**
     * Aligned by index with `chartList`, so entry 0 colors the price chart's marker, and so on;
     * these are the same attributes `setChartData` passes for the line colors.
     */
    private val chartColorList = listOf(
        R.attr.ysChartCategory4,
        R.attr.ysChartCategory1,
        R.attr.ysChartCategory2,
        R.attr.ysChartCategory3
    )

    /**
     * The order and count (six) must match the `rowItems` built in `setTableData` and the six
     * column widths in `setupTableView`.
     */
    private val tableColumnList: List<String> = listOf(
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_margin_trading),
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_margin_trading_total),
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_short_sale),
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_short_sale_total),
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_day_trade),
        string(R.string.margin_trading_and_short_sale_detail_overview_daily_table_column_price)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_margin_trading_overview, container, false)
    }

    /**
     * The charts and table are configured before observing, so the first emitted result lands in
     * views that are already set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupChartView()
        setupTableView()

        val resultLiveData = (parentFragment as MarginTradingDetailMainDialogFragment).dataResult
        resultLiveData.observe(viewLifecycleOwner) { result ->
            chartLoader.visibility = View.GONE
            tableLoader.visibility = View.GONE
            chartContent.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            tableView.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            chartEmptyView.visibility = if (result.isFailure) View.VISIBLE else View.GONE
            tableEmptyView.visibility = if (result.isFailure) View.VISIBLE else View.GONE
            result.fold(
                onSuccess = { data ->
                    setChartData(chartDataList)
                    chartDataList.lastOrNull()?.let { setChartLabel(it) }
                    setTableData(data.tableDataList)
                },
                onFailure = { exception ->
                    val errorState = when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    }
                    chartEmptyView.applyError(errorState) { refreshData() }
                    tableEmptyView.applyError(errorState) { refreshData() }
                }
            )
        }
    }

    /**
     * Restores the loading state for both sections before asking the parent to reload; the safe
     * cast makes the reload request a no-op for any other parent.
     */
    private fun refreshData() {
        chartLoader.visibility = View.VISIBLE
        chartEmptyView.visibility = View.GONE
        chartContent.visibility = View.GONE

        tableLoader.visibility = View.VISIBLE
        tableEmptyView.visibility = View.GONE
        tableView.visibility = View.GONE

        (parentFragment as? MarginTradingDetailMainDialogFragment)?.refreshData()
    }

    /**
     * Each chart gets its own single-set `LineData`; the price is parsed from a string, so a
     * non-numeric price becomes null and is dropped, and only the three totals are drawn filled.
     */
    private fun setChartData(chartDataList: List<MarginTradingDetailData.Data>) {
        chartPrice.data = getLineData(chartDataList, R.attr.ysChartCategory4, false) {
            it.price?.toDoubleOrNull()
        }

        chartMarginTrading.data = getLineData(chartDataList, R.attr.ysChartCategory1, true) {
            it.marginTradingTotal
        }

        chartShortSale.data = getLineData(chartDataList, R.attr.ysChartCategory2, true) {
            it.shortSaleTotal
        }

        chartLending.data = getLineData(chartDataList, R.attr.ysChartCategory3, true) {
            it.lendingTotal
        }

        // Pads the x range so the line does not touch the edges: for 20 points at x 0..19 the axis
        // spans -0.5 to 21. The right y axis is rounded outward, so a range of 12.3 to 45.6
        // becomes 12 to 46.
        chartList.forEach {
            it.xAxis.axisMinimum = (it.data as LineData).xMin - 0.5f
            it.xAxis.axisMaximum = (it.data as LineData).xMax + 2f

            it.axisRight.axisMinimum = floor((it.data as LineData).yMin.toDouble()).toFloat()
            it.axisRight.axisMaximum = ceil((it.data as LineData).yMax.toDouble()).toFloat()

            it.invalidate()
        }
    }

    private fun getLineData(
        list: List<MarginTradingDetailData.Data>,
        @AttrRes color: Int,
        fill: Boolean,
        converter: (MarginTradingDetailData.Data) -> Double?
    ): LineData {
        // x is the item's index in the full list, not in the filtered one, so a null value leaves
        // a gap instead of shifting later points. For example, values [5, null, 7] give entries
        // (0,5) and (2,7), and `e.x` still maps back to `chartDataList`.
        val chartPoints = list
            .mapIndexedNotNull { index, item ->
                converter(item)?.toFloat()
                    ?.let { Entry(index.toFloat(), it) }
            }

        return LineDataSet(chartPoints, "").also {
            it.setDataSetConfig(color, fill)
        }.let {
            LineData(it)
        }
    }

    /**
     * The colors are applied only while the fragment has a context. The fill alpha is 255 × 0.3 =
     * 76.5, truncated to 76. The sets use the right axis to match the axis bounds set in
     * `setChartData`.
     */
    private fun LineDataSet.setDataSetConfig(@AttrRes color: Int, fill: Boolean) {
        lineWidth = 1f
        context?.getStyledAttrs()?.let {
            val c = it.getColor(color)
            setColor(c)
            setCircleColor(c)
            if (fill) {
                setDrawFilled(true)
                setFillDrawable(ColorDrawable(c).apply { alpha = (255 * 0.3f).toInt() })
            }
            setHighLightColor(it.getColor(R.attr.ysChartMarkerLine))
        }
        mode = LineDataSet.Mode.LINEAR
        axisDependency = YAxis.AxisDependency.RIGHT
        setDrawCircles(false)
        setDrawValues(false)
        setDrawHorizontalHighlightIndicator(false)
    }

    /**
     * The price label shows the date and price; the other three show the total and the change with
     * thousand separators, truncated to Int. The sign of each change picks the color of its
     * highlighted part.
     */
    private fun setChartLabel(chartData: MarginTradingDetailData.Data) {
        chartPriceTitleTv.text = getLabelSpannableString(
            R.string.margin_trading_and_short_sale_detail_overview_chart_price_label,
            chartData.date?.let { getFormattedTimeFromUtcString(it, "yyyy/MM/dd") },
            chartData.price,
            getSecondTextColor(chartData.priceChange)
        )

        chartMarginTradingTitleTv.text = getLabelSpannableString(
            R.string.margin_trading_and_short_sale_detail_overview_chart_label,
            StringUtils.addThousandSeparators(chartData.marginTradingTotal?.toInt()),
            StringUtils.addThousandSeparators(chartData.marginTradingChange?.toInt()),
            getSecondTextColor(chartData.marginTradingChange)
        )

        chartShortSaleTitleTv.text = getLabelSpannableString(
            R.string.margin_trading_and_short_sale_detail_overview_chart_label,
            StringUtils.addThousandSeparators(chartData.shortSaleTotal?.toInt()),
            StringUtils.addThousandSeparators(chartData.shortSaleChange?.toInt()),
            getSecondTextColor(chartData.shortSaleChange)
        )

        chartLendingTitleTv.text = getLabelSpannableString(
            R.string.margin_trading_and_short_sale_detail_overview_chart_label,
            StringUtils.addThousandSeparators(chartData.lendingTotal?.toInt()),
            StringUtils.addThousandSeparators(chartData.lendingChange?.toInt()),
            getSecondTextColor(chartData.lendingChange)
        )
    }

    /**
     * Fills the format with `data` and `rise`, putting the `data_empty` string in place of a null.
     * It colors only the last occurrence of `rise`, so a total and change with the same text (for
     * example "1,000" and "1,000") color the change. When `rise` is null, no span is added.
     */
    private fun getLabelSpannableString(
        @StringRes labelId: Int,
        data: String?,
        rise: String?,
        riseColor: Int
    ): Spannable {
        val default = string(R.string.data_empty)
        val labelString = string(labelId, data ?: default, rise ?: default)
        val spannableString = SpannableString(labelString)
        rise?.also {
            val start = labelString.lastIndexOf(it)
            if (start >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(riseColor),
                    start,
                    start + rise.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        return spannableString
    }

    /**
     * Null and zero both map to the even color; positive maps to up and negative to down.
     */
    @ColorInt
    private fun getSecondTextColor(change: Double?): Int {
        val styled = requireContext().getStyledAttrs()
        return when {
            change == null -> styled.getColor(R.attr.ysPriceEven)
            change > 0 -> styled.getColor(R.attr.ysPriceUp)
            change < 0 -> styled.getColor(R.attr.ysPriceDown)
            else -> styled.getColor(R.attr.ysPriceEven)
        }
    }

    /**
     * Builds one row per entry, with the items in the same order as `tableColumnList`. The date
     * shows as MM/dd or the empty placeholder, the two change columns get up/down coloring, and a
     * null price change counts as 0, which gives `Even`.
     */
    private fun setTableData(tableDataList: List<MarginTradingDetailData.Data>) {
        val tableRowDataList = tableDataList.map {
            TableRowData(
                rowTitleData = QspTableDataType.RowTitle(
                    title = it.date?.let { utcString ->
                        getFormattedTimeFromUtcString(utcString, "MM/dd")
                    } ?: string(R.string.data_empty)
                ),
                rowItems = listOf(
                    QspTableDataType.IntData(
                        value = it.marginTradingChange?.toInt(),
                        upDownColor = true
                    ),
                    QspTableDataType.IntData(
                        value = it.marginTradingTotal?.toInt()
                    ),
                    QspTableDataType.IntData(
                        value = it.shortSaleChange?.toInt(),
                        upDownColor = true
                    ),
                    QspTableDataType.IntData(
                        value = it.shortSaleTotal?.toInt()
                    ),
                    QspTableDataType.IntData(
                        value = it.dayTradingTotal?.toInt()
                    ),
                    QspTableDataType.Price(
                        price = it.price?.toDoubleOrNull(),
                        change = when {
                            (it.priceChange ?: 0.0) > 0.0 -> Quote.Change.Up
                            (it.priceChange ?: 0.0) < 0.0 -> Quote.Change.Down
                            else -> Quote.Change.Even
                        },
                        formatter = (parentFragment as MarginTradingDetailMainDialogFragment).quoteFormatter.value
                    )
                )
            )
        }
        // The rows replace the table's contents on each successful result.
        tableView.submitRows(tableRowDataList)
    }

    /**
     * The touch listener below never calls `performClick`, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupChartView() {
        // One listener is shared by all four charts: selecting a point in any chart updates the
        // labels and moves the highlight of every chart to the same x. `highlightValue(...,
        // false)` skips the callback, so this does not recurse.
        val chartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e == null) return

                val position = e.x.toInt()
                // An x beyond the current data (for example after a reload with fewer points) ends
                // here without changing anything.
                val chartData = chartDataList.getOrNull(position) ?: return

                setChartLabel(chartData)
                chartList.forEach {
                    it.highlightValue(
                        Highlight(position.toFloat(), 0, 0).also { hl -> hl.dataIndex = 0 },
                        false
                    )
                }
            }

            override fun onNothingSelected() {
                // no-op
            }
        }

        // Values above 1000 in magnitude are shown in thousands using integer division: 12345.6
        // becomes 12 and -2500 becomes -2. Exactly 1000 prints as "1000".
        val yValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return if (abs(value) > 1000f) {
                    string(R.string.chart_unit_k, value.toInt() / 1000)
                } else {
                    value.toInt().toString()
                }
            }
        }

        // Only the price chart shows x labels (20 of them, each the MM/dd date at that index, or
        // empty); the other three charts show none.
        chartList.forEachIndexed { index, chart ->
            if (chart == chartPrice) {
                chart.setDefaultConfig(
                    xLabelCount = 20,
                    xLabelProvider = {
                        chartDataList.getOrNull(it)?.date?.let { utcString ->
                            getFormattedTimeFromUtcString(utcString, "MM/dd")
                        }.orEmpty()
                    },
                    yValueFormatter = yValueFormatter,
                    axisDependency = YAxis.AxisDependency.RIGHT
                )
            } else {
                chart.setDefaultConfig(
                    xLabelCount = 0,
                    yValueFormatter = yValueFormatter,
                    axisDependency = YAxis.AxisDependency.RIGHT
                )
            }

            // The right-axis labels sit inside the plot, with exactly three labels spread evenly
            // between the floor and ceiling bounds set in `setChartData`.
            chart.axisRight.apply {
                position = YAxis.YAxisLabelPosition.INSIDE_CHART
                setLabelCount(3, true)
            }

            chart.setOnChartValueSelectedListener(chartValueSelectedListener)

            // The marker color comes from `chartColorList`, so it matches this chart's line.
            chart.marker = MarginTradingOverviewChartMarkerView(chart.context).apply {
                setMarkerColor(chart.context.getStyledAttrs().getColor(chartColorList[index]))
            }

            // Each chart has its own flag, shared only by its long-click and touch listeners
            // below.
            var isLongPressed = false

            // Returning true consumes the long click, so no other long-click handling runs.
            chart.setOnLongClickListener {
                isLongPressed = true
                return@setOnLongClickListener true
            }

            // Runs for every touch event. Markers and highlighting stay enabled only while
            // long-pressed, and the parent is told not to intercept, so a drag moves the highlight
            // instead of scrolling. Returning false lets the chart handle the event itself, which
            // includes detecting the long click.
            chart.setOnTouchListener { view, motionEvent ->
                setupMarker(isLongPressed)
                if (isLongPressed) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    // Lifting the finger ends the press: markers are turned off, every chart's
                    // highlight is cleared, and the labels return to the latest point.
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        isLongPressed = false
                        setupMarker(isLongPressed)

                        // remove highlight
                        chartList.forEach {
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
     * Applies to all four charts at once so they stay in sync; a chart with no data only has its
     * marker drawing changed.
     */
    private fun setupMarker(isVisible: Boolean) {
        chartList.forEach {
            it.data?.isHighlightEnabled = isVisible
            it.setDrawMarkers(isVisible)
        }
    }

    /**
     * The table has a 96dp row-title column and six 88dp data columns, one per `tableColumnList`
     * entry, with 1dp dividers. The diff callback provider returns null for every pair.
     */
    private fun setupTableView() {
        val cornerPan = QspTableDataType.Corner(
            string(R.string.margin_trading_and_short_sale_detail_table_corner)
        )

        val columnTitles = tableColumnList.map { QspTableDataType.ColumnTitle(it) }

        val cornerWidth = getDpInt(96)
        val singleDataWidth = getDpInt(88)

        val tableUiSpec = TableUiSpec(
            rowTitleWidth = cornerWidth,
            columnWidth = listOf(
                singleDataWidth,
                singleDataWidth,
                singleDataWidth,
                singleDataWidth,
                singleDataWidth,
                singleDataWidth
            ),
            dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
            dividerSize = getDpInt(1),
            viewHolderFactory = QspTableViewHolderFactory()
        )

        tableView.initTable(
            tableUiSpec,
            cornerPan,
            columnTitles,
            diffCallbackProvider = { _, _ -> null }
        )
    }

    companion object {
        private val TAG = MarginTradingOverviewFragment::class.java.simpleName

        /**
         * Takes no arguments; all data comes from the parent fragment's LiveData.
         */
        fun newInstance(): MarginTradingOverviewFragment = MarginTradingOverviewFragment()
    }
}
