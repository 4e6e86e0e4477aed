/*
 * Shows a stock's revenue as a combined bar-and-line chart and a table, for a month, quarter or
 * year period. The view model holds both the selected segment index and the loaded result, and the
 * getters below read them again on every access, so the chart, the axis formatters and the table
 * always follow the current period. onPeriodChanged asks the view model for data and resets the
 * legends and the table header. The dataResult observer then shows either the content or the error
 * view, and redraws the chart config, the chart data and the table rows. Legend toggles and the
 * month table option only redraw the chart or the table from data already loaded.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableSpec
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.ChartUtils
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.EmptyView
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import com.yahoo.mobile.client.android.TWStock.R
import kotlin.math.roundToInt

class RevenueFragment : Fragment() {

    /**
     * Read on first use from the bundle that newInstance sets. It throws if the fragment has no
     * arguments or the symbol is missing.
     */
    private val ysSymbol: YSSymbol
            by lazy { requireNotNull(requireArguments().getParcelable(ARG_YSSYMBOL)) }
    /**
     * Building the factory reads ysSymbol, so the first access to viewModel also needs the
     * arguments bundle.
     */
    internal val viewModel: RevenueViewModel by viewModels {
        RevenueViewModel.Factory(ysSymbol)
    }

    private val content: View by view(R.id.content_fragment_revenue)
    private val loader: View by view(R.id.loader_fragment_revenue)
    private val emptyView: EmptyView by view(R.id.empty_view_fragment_revenue)
    private val composeView: ComposeView by view(R.id.compose_fragment_revenue)

    /**
     * There is one legend group per period, and onPeriodChanged shows only the matching group. The
     * year group has no individual legends referenced here; its chart series are fixed in
     * setChartData, barData and lineData.
     */
    private val legendsMonthRevenue: ViewGroup by view(R.id.legends_fragment_revenue_month)
    private val monthLastYearLegend: YSChartLegend by view(R.id.legend_revenue_month_last_year)
    private val monthMoMLegend: YSChartLegend by view(R.id.legend_revenue_month_mom)
    private val monthYoYLegend: YSChartLegend by view(R.id.legend_revenue_month_yoy)

    private val legendsQuarterRevenue: ViewGroup by view(R.id.legends_fragment_revenue_quarter)
    private val quarterLastYearLegend: YSChartLegend by view(R.id.legend_revenue_quarter_last_year)
    private val quarterQoQLegend: YSChartLegend by view(R.id.legend_revenue_quarter_qoq)
    private val quarterYoYLegend: YSChartLegend by view(R.id.legend_revenue_quarter_yoy)

    private val legendsYearRevenue: ViewGroup by view(R.id.legends_fragment_revenue_year)

    private val chart: CombinedChart by view(R.id.chart_fragment_revenue)

    private val tableHeader: YSModuleHeader by view(R.id.header_fragment_revenue_table)

    private val table: TableLayout by view(R.id.table_fragment_revenue)

    /**
     * The table header offers these options only for Month. Quarter and Year clear them in
     * onPeriodChanged.
     */
    private val monthTableOptions: List<MonthTableOption> =
        listOf(MonthTableOption.SingleMonth, MonthTableOption.AccMonth)
    /**
     * onPeriodChanged does not reset this, so leaving Month and coming back keeps the last choice
     * for setTableData and qspTableSpec.
     */
    private var monthTableOption: MonthTableOption = MonthTableOption.SingleMonth

    /**
     * The four columns must stay in the same order as the SingleMonth rowItems in setTableData:
     * revenue, MoM, last-year revenue, YoY. Widths are given in dp and converted with dpInt.
     */
    private val tableSpecMonth: QspTableSpec by lazy {
        QspTableSpec(
            corner = QspTableSpec.ColumnSpec(
                title = string(R.string.revenue_table_corner_month),
                width = 116.dpInt
            ),
            columns = listOf(
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_revenue_month),
                    width = 128.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_mom),
                    width = 88.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_last_year_revenue_month),
                    width = 112.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_yoy),
                    width = 88.dpInt
                )
            )
        )
    }
    /**
     * Three columns, matching the AccMonth rowItems in setTableData: accumulated revenue,
     * last-year accumulated revenue, YoY.
     */
    private val tableSpecMonthAcc: QspTableSpec by lazy {
        QspTableSpec(
            corner = QspTableSpec.ColumnSpec(
                title = string(R.string.revenue_table_corner_month),
                width = 116.dpInt
            ),
            columns = listOf(
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_revenue_month_acc),
                    width = 128.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_last_year_revenue_month_acc),
                    width = 112.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_yoy),
                    width = 88.dpInt
                )
            )
        )
    }
    /**
     * Same layout as tableSpecMonth, with QoQ in the second column, matching the Quarter rowItems
     * in setTableData.
     */
    private val tableSpecQuarter: QspTableSpec by lazy {
        QspTableSpec(
            corner = QspTableSpec.ColumnSpec(
                title = string(R.string.revenue_table_corner_quarter),
                width = 116.dpInt
            ),
            columns = listOf(
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_revenue_quarter),
                    width = 128.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_qoq),
                    width = 88.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_last_year_revenue_quarter),
                    width = 112.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_yoy),
                    width = 88.dpInt
                )
            )
        )
    }
    /**
     * Three columns matching the Year rowItems. The corner is narrower (88dp) because row titles
     * hold only a four-digit year.
     */
    private val tableSpecYear: QspTableSpec by lazy {
        QspTableSpec(
            corner = QspTableSpec.ColumnSpec(
                title = string(R.string.revenue_table_corner_year),
                width = 88.dpInt
            ),
            columns = listOf(
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_revenue_year),
                    width = 144.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_last_year_revenue_year),
                    width = 128.dpInt
                ),
                QspTableSpec.ColumnSpec(
                    title = string(R.string.revenue_table_column_header_yoy),
                    width = 88.dpInt
                )
            )
        )
    }

    /**
     * This is empty while no result has arrived or when the last result failed. It is re-read on
     * every access, so formatters that run later see the newest data.
     */
    private val chartDataList: List<RevenueChartData> get() = viewModel.dataResult.value?.getOrNull()?.chartData ?: listOf()
    /**
     * Same rule as chartDataList: an empty list when there is no successful result.
     */
    private val tableDataList: List<RevenueTableData> get() = viewModel.dataResult.value?.getOrNull()?.tableData ?: listOf()

    /**
     * Maps the view model's index to a Period by ordinal, so the index must be 0..2. For example,
     * index 1 gives Quarter.
     */
    val checkedPeriod get() = Period.values()[viewModel.selectedSegmentControlIndex.value]

    /**
     * For example, Month with AccMonth picks tableSpecMonthAcc. Quarter and Year ignore
     * monthTableOption.
     */
    private val qspTableSpec: QspTableSpec get() = when (checkedPeriod) {
        Period.Month -> when (monthTableOption) {
            MonthTableOption.AccMonth -> tableSpecMonthAcc
            MonthTableOption.SingleMonth -> tableSpecMonth
        }
        Period.Quarter -> tableSpecQuarter
        Period.Year -> tableSpecYear
    }

    /**
     * setChartConfig reads this at view creation and on each result. The x-axis formatter reads
     * it again on every call, using the current period.
     */
    private val xLabelCount: Int get() = when (checkedPeriod) {
        // The x-axis formatter uses this value minus one as the rightmost slot when it counts
        // label groups.
        Period.Month, Period.Quarter -> 12
        Period.Year -> 5
    }

    /**
     * The index is an x position in the reversed chart list. An index with no entry, or a null
     * date, gives an empty label. For example, with list [A, B, C], index 0 reads C.
     */
    private val xLabelProvider: (Int) -> String
        get() = { index ->
            val date = chartDataList.asReversed().getOrNull(index)?.date

            date?.let {
                when (checkedPeriod) {
                    Period.Month -> getFormattedTimeFromUtcString(date, "yyyy/MM")
                    Period.Quarter -> getFormattedTimeFromUtcString(date, "yy") +
                            getQuarterFromUtcString(date)
                    Period.Year -> getFormattedTimeFromUtcString(date, "yyyy")
                }
            } ?: ""
        }

    /**
     * The declaration order must match the segment index used by checkedPeriod: 0 is Month, 1 is
     * Quarter, 2 is Year.
     */
    enum class Period(@StringRes val titleRes: Int) {
        Month(R.string.revenue_month),
        Quarter(R.string.revenue_quarter),
        Year(R.string.revenue_year)
    }

    /**
     * These are singleton objects, so the when branches in qspTableSpec and setTableData match
     * them by identity. The tag strings tell the two options apart in the header.
     */
    sealed class MonthTableOption(title: String, tag: String): YSModuleHeader.Option(title, tag) {
        object SingleMonth: MonthTableOption(
            title = string(R.string.revenue_table_option_single_month),
            tag = "option_single"
        )

        object AccMonth: MonthTableOption(
            title = string(R.string.revenue_table_option_acc_month),
            tag = "option_accumulation"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_revenue, container, false)
    }

    /**
     * This runs on every resume, so the data is requested again and the screen is logged again
     * each time the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        logScreen()
        onPeriodChanged(checkedPeriod)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This first runs before any data exists, so the axis formatters see an empty list until
        // the observer calls setChartConfig again.
        setChartConfig()
        // The table starts with the spec for the period selected at view creation. Later changes
        // go through updateTableSpec.
        setupTableView()

        // The composition is disposed with the view tree's lifecycle, so the segment control does
        // not outlive the fragment's view.
        composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                StockTheme(true) {
                    RevenueSegmentControlContent(fragment = this@RevenueFragment)()
                }
            }
        }

        // Every legend toggle rebuilds the chart from the data already loaded, without a new
        // request. The formatters and the marker read isSelected at draw time.
        monthLastYearLegend.onSelectedChanged = {
            setChartData()
        }
        monthMoMLegend.onSelectedChanged = {
            setChartData()
        }
        monthYoYLegend.onSelectedChanged = {
            setChartData()
        }
        quarterLastYearLegend.onSelectedChanged = {
            setChartData()
        }
        quarterQoQLegend.onSelectedChanged = {
            setChartData()
        }
        quarterYoYLegend.onSelectedChanged = {
            setChartData()
        }

        tableHeader.options = monthTableOptions
        // The header can report any option type, so only MonthTableOption values are stored.
        tableHeader.onOptionSelected = setOnOptionSelected@{ option ->
            if (option !is MonthTableOption) {
                return@setOnOptionSelected
            }

            monthTableOption = option
            // The spec must be updated before the rows, so the column titles and widths match the
            // new row shape (four items for single month, three for accumulated).
            updateTableSpec()
            setTableData()
        }

        viewModel.dataResult.observe(viewLifecycleOwner) { result ->
            loader.visibility = View.GONE
            // The content and the table are shown only on success, and the empty view only on
            // failure, so exactly one of them is visible once a result arrives.
            content.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            table.visibility = if (result.isSuccess) View.VISIBLE else View.GONE
            emptyView.visibility = if (result.isFailure) View.VISIBLE else View.GONE
            // On failure, the empty view shows a network or default error. Its retry shows the
            // loader again and requests data for the period selected at retry time.
            result.exceptionOrNull()?.also { error ->
                emptyView.applyError(
                    if (error is NoConnectivityException)
                        Error.NetworkUnavailable else Error.Default
                ) {
                    // Retry
                    loader.visibility = View.VISIBLE
                    emptyView.visibility = View.GONE
                    viewModel.updateData(checkedPeriod)
                }
                // Returning here keeps the chart and table from being redrawn. chartDataList and
                // tableDataList would be empty for a failed result anyway.
                return@observe
            }

            // Config is applied again because xLabelCount depends on the period, and it attaches a
            // fresh marker that setChartData then casts and fills.
            setChartConfig()
            setChartData()
            setTableData()
        }
    }

    fun logScreen() {
        Tracker.logScreenView(
            QuoteScreenView.create(
                pSubSec = QuoteScreenView.PSubSec.Financials,
                pD = QuoteScreenView.PD.Modern,
                symbolId = ysSymbol.trackingId,
                pStCat = ysSymbol.yi13nCategory,
                pgName = QuoteScreenView.PgName.Revenue
            ),
            false
        )
    }

    /**
     * The request uses the period argument, but updateTableSpec reads checkedPeriod from the view
     * model. The table rows stay as they are until the observer receives the new result.
     */
    fun onPeriodChanged(period: Period) {
        viewModel.updateData(period)

        legendsMonthRevenue.isVisible = period == Period.Month
        legendsQuarterRevenue.isVisible = period == Period.Quarter
        legendsYearRevenue.isVisible = period == Period.Year

        // The header title and options follow the period. Only Month gets the single/accumulated
        // options.
        when (period) {
            Period.Month -> {
                tableHeader.title = string(R.string.revenue_month)
                tableHeader.options = monthTableOptions
            }
            Period.Quarter -> {
                tableHeader.title = string(R.string.revenue_quarter)
                tableHeader.options = emptyList()
            }
            Period.Year -> {
                tableHeader.title = string(R.string.revenue_year)
                tableHeader.options = emptyList()
            }
        }
        updateTableSpec()
    }

    private fun setChartConfig() {
        chart.setDefaultConfig(
            xLabelCount = xLabelCount,
            axisRightValueFormatter = object: ValueFormatter() {
                // Right-axis labels are percentages. For example, 12.34 goes through
                // roundOneDecimal and then the growth_percentage string. For Year they always
                // show, because lineData always draws the YoY line then.
                override fun getFormattedValue(value: Float): String {
                    // For % values, only show value when its
                    // corresponding lines are displayed.
                    when (checkedPeriod) {
                        Period.Month -> {
                            if (!monthMoMLegend.isSelected && !monthYoYLegend.isSelected) {
                                return ""
                            }
                        }
                        Period.Quarter -> {
                            if (!quarterQoQLegend.isSelected && !quarterYoYLegend.isSelected) {
                                return ""
                            }
                        }
                        Period.Year -> { /* continue */ }
                    }
                    return string(R.string.growth_percentage, StringUtils.roundOneDecimal(value.toDouble()))
                }
            },
            axisLeftValueFormatter = object: ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Max and min are worked out again for every label, over all non-null
                    // revenues. With no revenue at all, the label is blank.
                    val maxValue = chartDataList.mapNotNull { it.revenue }.maxOrNull() ?: return ""
                    val minValue = chartDataList.mapNotNull { it.revenue }.minOrNull() ?: return ""

                    // Determine divisor and string resource according to minValue.
                    val (divisor, stringRes) = if (minValue < 100_000_000) {
                        1_000_000 to R.string.revenue_amount_million
                    } else {
                        100_000_000 to R.string.revenue_amount_billion
                    }

                    // Determine rounding approach according to range of data values.
                    val number: Any = if ((maxValue - minValue) < divisor * 5) {
                        StringUtils.roundTwoDecimal(value.toDouble() / divisor)
                    } else {
                        (value.toDouble() / divisor).roundToInt()
                    }
                    return string(stringRes, number)
                }
            }
        )
        // The axis is labelled every groupItemCount slots, counting back from slot xLabelCount -
        // 1. For Quarter (12 slots, group 2), slots 11, 9, 7 and so on get labels. With only 5
        // entries, slots 1 and 3 show dates and slot 11 shows an empty label. A slot past the end,
        // such as 12, gives (-1) % 2 = -1, which is blank.
        chart.xAxis.valueFormatter = object: ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val groupItemCount: Int = when(checkedPeriod) {
                    Period.Month -> ChartUtils.groupItemCount
                    Period.Quarter -> 2
                    Period.Year -> 1
                }
                return if ((xLabelCount - 1 - value.toInt()) % groupItemCount == 0) {
                    // xLabelProvider takes reversed chartDataList as source.
                    xLabelProvider(value.toInt())
                } else ""
            }
        }
        // A new marker is created on every config call. setChartData casts chart.marker to this
        // type, so it throws if setChartConfig has not run first.
        val markerView: RevenueChartMarkerView = RevenueChartMarkerView(chart.context)
        markerView.chartView = chart
        chart.marker = markerView
    }

    private fun setChartData() {
        val data = CombinedData()
        data.setData(barData(chartDataList))
        data.setData(lineData(chartDataList))
        // Half a slot of padding on each side keeps the end bars whole. For example, x positions
        // 0..11 give an axis from -0.5 to 11.5.
        chart.xAxis.axisMinimum = data.xMin - 0.5f
        chart.xAxis.axisMaximum = data.xMax + 0.5f

        // (isShowingBarOfLastYear, isShowingLineOfMoMOrQoQ, isShowingLineOfYoY)
        val (isLastYear, isMomOrQoq, isYoY) = when (checkedPeriod) {
            Period.Month -> Triple(monthLastYearLegend.isSelected, monthMoMLegend.isSelected, monthYoYLegend.isSelected)
            Period.Quarter -> Triple(quarterLastYearLegend.isSelected, quarterQoQLegend.isSelected, quarterYoYLegend.isSelected)
            Period.Year -> Triple(true, true, false)
        }
        val markerView: RevenueChartMarkerView = chart.marker as RevenueChartMarkerView
        // reversed() gives the marker a list in x order, so chart index i matches item i.
        markerView.setUp(chartDataList.reversed(), checkedPeriod, isLastYear, isMomOrQoq, isYoY)

        chart.data = data
        chart.invalidate()
    }

    private fun barData(list: List<RevenueChartData>): BarData {
        val context = chart.context
        // The list is reversed, so x index 0 is the list's last element. A null revenue becomes a
        // zero-height bar, not a gap.
        val entries = list.asReversed().mapIndexed { index, chartData ->
            BarEntry(index.toFloat(), chartData.revenue?.toFloat() ?: 0f) // unit from TWD -> TWD
        }
        val colors = listOf(context.styledAttrs.getColor(R.attr.ysChartCategory1))
        val stackEntries = list.asReversed().mapIndexed { index, chartData ->
            BarEntry(index.toFloat(), chartData.lastYearRevenue?.toFloat() ?: 0f) // unit from TWD -> TWD
        }
        val stackColors = listOf(context.styledAttrs.getColor(R.attr.ysChartCategory2))
        // The last-year series is added only when its legend is selected. For Year it is always
        // added.
        val showStack = when (checkedPeriod) {
            Period.Month -> monthLastYearLegend.isSelected
            Period.Quarter -> quarterLastYearLegend.isSelected
            Period.Year -> true
        }
        return if (showStack) {
            createBarData(
                firstEntryList = entries,
                firstBarColors = colors,
                secondEntryList = stackEntries,
                secondBarColors = stackColors
            )
        } else {
            createBarData(
                firstEntryList = entries,
                firstBarColors = colors
            )
        }
    }

    private fun lineData(list: List<RevenueChartData>): LineData {
        val context = chart.context
        // The primary line is MoM, QoQ or YoY, depending on the period. Null values stay null in
        // the list that goes to createLineData.
        val primaryEntries: List<Float?> = list.asReversed().map {
            when (checkedPeriod) {
                Period.Month -> it.revenueMoM?.toFloat()
                Period.Quarter -> it.revenueQoQ?.toFloat()
                Period.Year -> it.revenueYoY?.toFloat()
            }
        }
        val primaryColor: Int = context.styledAttrs.getColor(R.attr.ysChartCategory3)
        // The secondary line is always YoY. For Year, the primary and secondary values would both
        // be YoY, so only one of them is drawn.
        val secondaryEntries: List<Float?> = list.asReversed().map { it.revenueYoY?.toFloat() }
        val secondaryColor: Int = context.styledAttrs.getColor(R.attr.ysChartCategory4)

        // (isDrawingPrimaryLine, isDrawingSecondaryLine)
        val (drawPrimary, drawSecondary) = when (checkedPeriod) {
            Period.Month -> monthMoMLegend.isSelected to monthYoYLegend.isSelected
            Period.Quarter -> quarterQoQLegend.isSelected to quarterYoYLegend.isSelected
            Period.Year -> false to true
        }

        // Disabled series are dropped, so the list may be empty, or hold only the secondary line;
        // the primary line comes first when both are drawn. Both series use the right axis, whose
        // labels are the percentage formatter above.
        val dataSetInfoList = listOfNotNull(
            (primaryEntries to primaryColor).takeIf { drawPrimary },
            (secondaryEntries to secondaryColor).takeIf { drawSecondary }
        )
        return createLineData(dataSetInfoList, YAxis.AxisDependency.RIGHT)
    }

    private fun setTableData() {
        // Rows keep the list order, the reverse of the chart's x order. Each branch must produce
        // exactly as many items as qspTableSpec has columns.
        table.submitRows(
            tableDataList.map { data ->
                when (checkedPeriod) {
                    Period.Month -> {
                        when (monthTableOption) {
                            MonthTableOption.SingleMonth -> {
                                // Amounts are shown in thousands and truncated toward zero. For
                                // example, 1,234,567 becomes 1234.
                                TableRowData(
                                    rowTitleData = QspTableDataType.RowTitle(
                                        title = getFormattedTimeFromUtcString(data.date, "yyyy/MM")
                                    ),
                                    rowItems = listOf(
                                        QspTableDataType.LongData(data.revenue?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                        QspTableDataType.ChangePercentage(data.revenueMoM, true),
                                        QspTableDataType.LongData(data.lastYearRevenue?.let { (it / 1000).toLong() }) ,// unit from TWD -> thousand TWD
                                        QspTableDataType.ChangePercentage(data.revenueYoY, true)
                                    )
                                )
                            }
                            MonthTableOption.AccMonth -> {
                                TableRowData(
                                    rowTitleData = QspTableDataType.RowTitle(
                                        title = getFormattedTimeFromUtcString(data.date, "yyyy/MM")
                                    ),
                                    rowItems = listOf(
                                        QspTableDataType.LongData(data.revenueAcc?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                        QspTableDataType.LongData(data.lastYearRevenueAcc?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                        QspTableDataType.ChangePercentage(data.revenueYoYAcc, true)
                                    )
                                )
                            }
                        }
                    }
                    // The row title is the four-digit year, a space, then the quarter text from
                    // getQuarterFromUtcString.
                    Period.Quarter -> {
                        TableRowData(
                            rowTitleData = QspTableDataType.RowTitle(
                                "${getFormattedTimeFromUtcString(data.date, "yyyy")} ${
                                getQuarterFromUtcString(data.date)}"
                            ),
                            rowItems = listOf(
                                QspTableDataType.LongData(data.revenue?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                QspTableDataType.ChangePercentage(data.revenueQoQ, true),
                                QspTableDataType.LongData(data.lastYearRevenue?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                QspTableDataType.ChangePercentage(data.revenueYoY, true)
                            )
                        )
                    }
                    // Year rows have no sequential-growth column, only revenue, last-year revenue
                    // and YoY.
                    Period.Year -> {
                        TableRowData(
                            rowTitleData = QspTableDataType.RowTitle(
                                title = getFormattedTimeFromUtcString(data.date, "yyyy")
                            ),
                            rowItems = listOf(
                                QspTableDataType.LongData(data.revenue?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                QspTableDataType.LongData(data.lastYearRevenue?.let { (it / 1000).toLong() }), // unit from TWD -> thousand TWD
                                QspTableDataType.ChangePercentage(data.revenueYoY, true)
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Widths and titles come from qspTableSpec as it stands when the view is created. After that,
     * updateTableSpec keeps the table in step with the period and the month option.
     */
    private fun setupTableView() {
        table.initTable(
            uiSpec = TableUiSpec(
                rowTitleWidth = qspTableSpec.corner.width,
                columnWidth = qspTableSpec.columns.map { it.width },
                dividerColor = requireContext().styledAttrs.getColor(R.attr.ysDividerPrimary),
                dividerSize = 1.dpInt,
                viewHolderFactory = QspTableViewHolderFactory()
            ),
            cornerTitle = QspTableDataType.Corner(title = qspTableSpec.corner.title),
            columnTitles = qspTableSpec.columns.map {
                QspTableDataType.ColumnTitle(it.title)
            },
            diffCallbackProvider = { _, _ -> null }
        )
    }

    /**
     * The widths, corner title and column titles all come from one qspTableSpec read, so they
     * always describe the same layout. Call this before submitting rows of a different shape.
     */
    private fun updateTableSpec() {
        table.updateColumnWidths(
            cornerWidth = qspTableSpec.corner.width,
            columnWidths = qspTableSpec.columns.map { it.width }
        )

        table.bindCornerTitle(QspTableDataType.Corner(title = qspTableSpec.corner.title))

        table.submitColumnTitles(
            qspTableSpec.columns.map { QspTableDataType.ColumnTitle(title = it.title) }
        )
    }

    companion object {
        val TAG: String = RevenueFragment::class.java.simpleName
        private const val ARG_YSSYMBOL = "YSSYMBOL" // Arguments bundle key

        /**
         * The symbol goes into the arguments bundle, which the framework restores when it
         * recreates the fragment, so ysSymbol can still be read afterwards.
         */
        fun newInstance(ysSymbol: YSSymbol): RevenueFragment {
            return RevenueFragment().apply {
                arguments = bundleOf(ARG_YSSYMBOL to ysSymbol)
            }
        }
    }
}
