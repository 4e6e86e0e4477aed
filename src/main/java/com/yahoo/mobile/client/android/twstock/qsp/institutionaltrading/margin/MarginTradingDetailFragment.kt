/*
 * Shows either margin-trading or short-sale detail for a stock, chosen by a Type passed in the
 * arguments, as a combined bar-and-line chart and a table. The fragment loads nothing itself: it
 * observes a LiveData of Result owned by its parent MarginTradingDetailMainDialogFragment.
 * onViewCreated sets up the headers, chart and table first, then each emitted result hides both
 * loaders and shows either the content or the error views. On success the chart is filled from the
 * chart list, and the table from the accumulation rows followed by the daily rows. Retry from an
 * error view shows the loaders again and asks the parent to refresh, and the next emission comes
 * back through the same observer.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.model.PeriodSum
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import kotlin.math.abs

internal class MarginTradingDetailFragment : Fragment() {
    companion object {
        private const val ARG_TYPE = "type"
        private val TAG: String = MarginTradingDetailFragment::class.java.simpleName
        /**
         * Stores the enum constant's name as a string; typeName reads it back and Type.valueOf
         * turns it into the constant again, so the stored text must match a constant name exactly.
         */
        fun newInstance(type: Type): MarginTradingDetailFragment {
            return MarginTradingDetailFragment()
                .apply {
                    arguments = Bundle().apply { putString(ARG_TYPE, type.name) }
                }
        }
    }

    /**
     * Each constant carries the four string resources that differ between the two views; the chart
     * mapper, the table cells and the marker all branch on the same constant.
     */
    enum class Type(
        @StringRes val chartHeaderTitleStringRes: Int,
        @StringRes val legendStringRes: Int,
        @StringRes val markerStringRes: Int,
        @StringRes val tableHeaderStringRes: Int
    ) {
        MarginTrading(
            chartHeaderTitleStringRes = R.string.margin_trading_and_short_sale_detail_margin_trade_chart_title,
            legendStringRes = R.string.margin_trading_and_short_sale_detail_margin_trade_chart_legend_margin_trading,
            markerStringRes = R.string.margin_trading_and_short_sale_detail_margin_trade_chart_marker_margin_trading,
            tableHeaderStringRes = R.string.margin_trading_and_short_sale_detail_table_margin_trading_title,
        ),
        ShortSale(
            chartHeaderTitleStringRes = R.string.margin_trading_and_short_sale_detail_short_sale_chart_title,
            legendStringRes = R.string.margin_trading_and_short_sale_detail_margin_trade_chart_legend_short_sale,
            markerStringRes = R.string.margin_trading_and_short_sale_detail_margin_trade_chart_marker_short_sale,
            tableHeaderStringRes = R.string.margin_trading_and_short_sale_detail_table_short_sale_title
        ),
    }

    /**
     * The order here (buy, sell, payback, change) must match the order of the cells built in
     * setTableData and the four column widths given in setupTable.
     */
    private val tableColumnList = listOf(
        string(R.string.margin_trading_and_short_sale_detail_table_column_buy),
        string(R.string.margin_trading_and_short_sale_detail_table_column_sell),
        string(R.string.margin_trading_and_short_sale_detail_table_column_payback),
        string(R.string.margin_trading_and_short_sale_detail_table_column_change)
    )

    /**
     * Evaluated on first access, in onViewCreated, and throws IllegalArgumentException there if
     * the fragment was created without the type argument.
     */
    private val typeName by lazy {
        arguments?.getString(ARG_TYPE) ?: throw IllegalArgumentException(ARG_TYPE)
    }
    /**
     * Recomputed on every access; a stored name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    private val type: Type get() = Type.valueOf(typeName)
    /**
     * The unchecked cast fails with an exception if this fragment is not hosted inside a
     * MarginTradingDetailMainDialogFragment.
     */
    private val resultLiveData: LiveData<Result<MarginTradingDetailData>>
        get() = (parentFragment as MarginTradingDetailMainDialogFragment).dataResult
    private val accumulationDataList get() = resultLiveData.value?.getOrNull()?.accumulationDataList ?: emptyList()
    /**
     * Reads the LiveData's current value, so it is empty before the first emission and after a
     * failure; the x-axis label provider depends on this at draw time.
     */
    private val chartDataList get() = resultLiveData.value?.getOrNull()?.chartDataList ?: emptyList()
    private val tableDataList get() = resultLiveData.value?.getOrNull()?.tableDataList ?: emptyList()

    /**
     * Each lookup goes through requireView, so these views may only be touched while the
     * fragment's view exists.
     */
    private val chartModuleHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleHeader>(R.id.header_module_margin_trading_detail_chart)
    }
    private val chartLoader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_module_margin_trading_detail_chart)
    }
    private val chartEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleEmptyView>(R.id.empty_view_module_margin_trading_detail_chart)
    }
    private val chartContent by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<ViewGroup>(R.id.content_module_margin_trading_detail_chart)
    }
    private val chart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<CombinedChart>(R.id.chart_module_margin_trading_detail)
    }
    private val chartLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSChartLegend>(R.id.legend_module_margin_trading_detail_chart_negative)
    }
    private val tableHeader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleHeader>(R.id.header_module_margin_trading_detail_daily)
    }
    private val tableLoader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<View>(R.id.loader_module_margin_trading_detail_daily)
    }
    private val tableEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<YSModuleEmptyView>(R.id.empty_view_module_margin_trading_detail_daily)
    }
    private val tableView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) {
        requireView().findViewById<TableLayout>(R.id.table_view_module_margin_trading_detail_daily)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_margin_trading_detail, container, false)
    }

    /**
     * Header, chart and table are configured before observing, so the first delivered result finds
     * the legend, formatters, marker and columns already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chartModuleHeader.title = string(type.chartHeaderTitleStringRes)
        setupChartView()
        setupTable()

        // Observing with viewLifecycleOwner ties the observer to the view, so it stops when the
        // view is destroyed and is registered again if the view is recreated.
        resultLiveData.observe(viewLifecycleOwner) { result ->
            chartLoader.visibility = View.GONE
            // For each result exactly one of content and error view is shown per module, because a
            // Result is either success or failure.
            chartContent.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            chartEmptyView.visibility = if (result.isFailure) View.VISIBLE else View.GONE
            tableLoader.visibility = View.GONE
            tableView.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            tableEmptyView.visibility = if (result.isFailure) View.VISIBLE else View.GONE

            // Only a NoConnectivityException gets the network-unavailable error; any other failure
            // gets the default error.
            result.onFailure { error ->
                val errorType = when (error) {
                    is NoConnectivityException -> Error.NetworkUnavailable
                    else -> Error.Default
                }
                // Both error views retry through the same refreshData, which resets both modules
                // together.
                chartEmptyView.applyError(errorType) { refreshData() }
                tableEmptyView.applyError(errorType) { refreshData() }
            }

            result.onSuccess { data ->
                setChartData(chart.context, chartDataList)
                // Accumulation rows come first, then daily rows; for example, 3 period-sum entries
                // and 20 days give 23 table rows in that order.
                setTableData(data.accumulationDataList + data.tableDataList)
            }
        }
    }

    /**
     * Shows both loaders and hides content and error views before the request, so the modules look
     * loading until the parent's next result reaches the observer.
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
     * Builds bars from the selected type's change value and a price line on the right axis, all
     * indexed by position in dataList so bars, line, x labels and marker refer to the same
     * entries.
     */
    private fun setChartData(context: Context, dataList: List<MarginTradingDetailData.Data>) {
        val attrs = context.getStyledAttrs()
        val chartDataMapper = when (type) {
            Type.MarginTrading -> { data: MarginTradingDetailData.Data ->
                data.marginTradingChange
            }

            Type.ShortSale -> { data: MarginTradingDetailData.Data ->
                data.shortSaleChange
            }
        }
        // Entries whose change is null are dropped, but the others keep their original index as x,
        // so a null leaves a gap instead of shifting later bars left.
        val barDataList = dataList
            .mapIndexedNotNull { index, data ->
                chartDataMapper(data)?.toFloat()?.let { BarEntry(index.toFloat(), it) }
            }
        val barDataColor = barDataList
            .map {
                // Zero counts as up: a change of 0 is drawn in the price-up colour.
                if (it.y >= 0) {
                    attrs.getColor(R.attr.ysPriceUp)
                } else {
                    attrs.getColor(R.attr.ysPriceDown)
                }
            }
        val barData = barDataList.createBarData(colorList = barDataColor)
        // The spread of the integer changes, not the maximum; for changes 3, 0 and -1 this is 3 -
        // (-1) = 4. With no values both sides fall back to 0.
        val newLeftAxisMax = dataList
            .mapNotNull { chartDataMapper(it)?.toInt() }
            .let { data -> (data.maxOrNull() ?: 0) - (data.minOrNull() ?: 0) }
        // Only a spread below 5 changes the label count, so a spread of 4 gives 4 left-axis labels
        // and a spread of 0 gives 0; larger spreads keep the count already on the axis.
        if (newLeftAxisMax < 5) {
            chart.axisLeft.labelCount = newLeftAxisMax
        }
        // Every entry produces a point at its index; a missing or unparsable price string becomes
        // null.
        val lineData = dataList
            .map { it.price?.toFloatOrNull() }
            .createLineData(color = attrs.getColor(R.attr.ysChartCategory4), axisDependency = YAxis.AxisDependency.RIGHT)

        val data = CombinedData().apply {
            setData(barData)
            setData(lineData)
        }
        chart.data = data
        // Padding by half a unit on each side keeps the end bars, centred on integer x values,
        // inside the axis; for 20 entries xMin 0 and xMax 19 give an axis from -0.5 to 19.5.
        chart.xAxis.axisMinimum = data.xMin - 0.5f
        chart.xAxis.axisMaximum = data.xMax + 0.5f

        // The marker receives the same list as the chart, so it can look up an entry by the bar's
        // x index.
        val chartMarker = chart.marker
        if (chartMarker is MarginTradingDetailChartMarkerView) {
            chartMarker.dataList = dataList
        }
        chart.invalidate()
    }

    /**
     * Maps each entry to one row; the title is the period label when periodSum is set, else the
     * date as MM/dd, else the empty-data placeholder.
     */
    private fun setTableData(dataList: List<MarginTradingDetailData.Data>) {
        val rowList = dataList.map { data ->
            val rowTitle = QspTableDataType.RowTitle(
                title = data.periodSum?.let {
                    when (it) {
                        PeriodSum.OneMonth -> string(R.string.institutional_investors_detail_period_month)
                        PeriodSum.HalfYear -> string(R.string.institutional_investors_detail_period_half_year)
                        PeriodSum.OneYear -> string(R.string.institutional_investors_detail_period_year)
                        // Any other period gives an empty title, not null, so the date fallback
                        // below is not used for it.
                        else -> ""
                    }
                } ?: data.date?.getFormattedTimeFromUtcString("MM/dd") ?: string(R.string.data_empty)
            )
            // Cell order follows tableColumnList; only the change column is coloured by sign.
            val cellDataList = when (type) {
                Type.MarginTrading -> listOf(
                    QspTableDataType.IntData(data.marginTradingBuy?.toInt()),
                    QspTableDataType.IntData(data.marginTradingSell?.toInt()),
                    QspTableDataType.IntData(data.marginTradingPayback?.toInt()),
                    QspTableDataType.IntData(data.marginTradingChange?.toInt(), upDownColor = true)
                )

                Type.ShortSale -> listOf(
                    QspTableDataType.IntData(data.shortSaleBuy?.toInt()),
                    QspTableDataType.IntData(data.shortSaleSell?.toInt()),
                    QspTableDataType.IntData(data.shortSaleRepay?.toInt()),
                    QspTableDataType.IntData(data.shortSaleChange?.toInt(), upDownColor = true)
                )
            }
            TableRowData(rowTitle, cellDataList)
        }
        tableView.submitRows(rowList)
    }

    /**
     * The legend shows the type's label. The x-axis labels read chartDataList each time they are
     * drawn, so they follow the latest result; an index with no entry or no date gets an empty
     * label.
     */
    private fun setupChartView() {
        chartLegend.builder()
            .title(string(type.legendStringRes))
            .apply()
        chart.setDefaultConfig(
            xLabelCount = 20,
            xLabelProvider = { value ->
                chartDataList.getOrNull(value)?.date?.getFormattedTimeFromUtcString("MM/dd") ?: ""
            },
            axisLeftValueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Values above 1000 in magnitude are shown in thousands using integer
                    // division, which truncates toward zero: 2500 becomes 2 and -1500 becomes -1
                    // in the chart_unit_k string. Exactly 1000 is still shown as 1000.
                    if (abs(value) > 1000F) {
                        val k = value.toInt() / 1000
                        return string(R.string.chart_unit_k, k)
                    }
                    return value.toInt().toString()
                }
            }
        )
        // The marker is created once per view with the chart and type; its data list is filled
        // later by setChartData on each successful result.
        val chartMarkerView = MarginTradingDetailChartMarkerView(chart.context)
        chartMarkerView.chartView = chart
        chartMarkerView.type = type
        chart.marker = chartMarkerView
    }

    /**
     * Gives the row-title column 96dp and each of the four data columns 88dp, one width per entry
     * in tableColumnList.
     */
    private fun setupTable() {
        tableHeader.title = string(type.tableHeaderStringRes)
        val tableCorner = QspTableDataType.Corner(
            title = string(R.string.margin_trading_and_short_sale_detail_table_corner)
        )
        val tableColumnTitleDataList = tableColumnList.map { QspTableDataType.ColumnTitle(it) }
        val tableUiSpec = TableUiSpec(
            rowTitleWidth = getDpInt(96),
            columnWidth = listOf(getDpInt(88), getDpInt(88), getDpInt(88), getDpInt(88)),
            dividerColor = requireContext().getStyledAttrs().getColor(R.attr.ysDividerPrimary),
            dividerSize = getDpInt(1),
            viewHolderFactory = QspTableViewHolderFactory()
        )
        tableView.initTable(
            uiSpec = tableUiSpec,
            cornerTitle = tableCorner,
            columnTitles = tableColumnTitleDataList,
            // No diff callback: rows are always submitted without diffing
            diffCallbackProvider = { _, _ -> null }
        )
    }
}
