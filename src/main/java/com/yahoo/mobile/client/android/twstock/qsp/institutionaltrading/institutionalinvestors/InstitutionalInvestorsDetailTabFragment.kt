/*
 * Shows one investor tab of a parent dialog. The tab has a stacked bar chart of daily net buy/sell
 * for the foreign, investment-trust and dealer series with a price line, an accumulation list, and
 * a daily breakdown. The fragment loads nothing itself: it observes three results owned by the
 * parent InstitutionalInvestorsDetailDialogFragment and switches each module between loader,
 * content and empty view as results arrive. The InvestorsTab read from the arguments picks the
 * view stubs, adapters and per-tab data lists. The combined InstitutionalInvestors tab uses a
 * TableLayout for the daily module and the other tabs use a RecyclerView. Legend toggles decide
 * which series feed the bars and re-render the chart from the parent's latest chart result, while
 * reload puts every module back to loading and asks the parent to fetch again.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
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
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsDetailDialogFragment.InvestorsTab
import com.yahoo.mobile.client.android.twstock.ui.DividerDecoration
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import kotlin.math.abs

/**
 * Only meaningful as a child of InstitutionalInvestorsDetailDialogFragment; under any other parent
 * no data is observed and the loaders never hide.
 */
class InstitutionalInvestorsDetailTabFragment : Fragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the tab and the lazy tab property reads it
         * back.
         */
        private const val ARG_INVESTOR = "INVESTOR"
        private val TAG = InstitutionalInvestorsDetailTabFragment::class.java.simpleName

        /**
         * Use this factory rather than the constructor, because the tab property throws when the
         * argument is missing.
         */
        fun newInstance(investor: InvestorsTab): InstitutionalInvestorsDetailTabFragment {
            return InstitutionalInvestorsDetailTabFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(ARG_INVESTOR, investor)
                arguments = bundle
            }
        }
    }

    /**
     * Resolved on first use in onViewCreated; a missing argument, or one that is not an
     * InvestorsTab, throws IllegalArgumentException with the key as its message.
     */
    private val tab: InvestorsTab by lazy {
        arguments?.get(ARG_INVESTOR) as? InvestorsTab
            ?: throw IllegalArgumentException(ARG_INVESTOR)
    }

    /**
     * Every view property below looks its view up through requireView, so reading one while the
     * fragment has no view throws IllegalStateException.
     */
    private val chartHeader: YSModuleHeader by viewFinder(R.id.header_module_institutional_investors_detail_chart)
    private val chartLoader: View by viewFinder(R.id.loader_module_institutional_investors_detail_chart)
    private val chartContent: View by viewFinder(R.id.content_module_institutional_investors_detail_chart)
    private val chartEmptyView: YSModuleEmptyView by viewFinder(R.id.empty_view_module_institutional_investors_detail_chart)
    private val chart: CombinedChart by viewFinder(R.id.chart_module_institutional_investors_detail_chart)
    private val foreignLegend: YSChartLegend by viewFinder(R.id.legend_module_institutional_investors_detail_chart_foreign)
    private val investmentTrustLegend: YSChartLegend by viewFinder(R.id.legend_module_institutional_investors_detail_chart_investment_trust)
    private val dealerLegend: YSChartLegend by viewFinder(R.id.legend_module_institutional_investors_detail_chart_dealer)
    private val accumulationHeader: YSModuleHeader by viewFinder(R.id.header_module_institutional_investors_detail_accumulation)
    private val accumulationLoader: View by viewFinder(R.id.loader_module_institutional_investors_detail_accumulation)
    private val accumulationContent: View by viewFinder(R.id.content_module_institutional_investors_detail_accumulation)
    private val accumulationEmptyView: YSModuleEmptyView by viewFinder(R.id.empty_view_module_institutional_investors_detail_accumulation)
    private val accumulationTableRv: RecyclerView by viewFinder(R.id.rv_module_institutional_investors_detail_accumulation)
    private val dailyHeader: YSModuleHeader by viewFinder(R.id.header_module_institutional_investors_detail_daily)
    private val dailyLoader: View by viewFinder(R.id.loader_module_institutional_investors_detail_daily)
    private val dailyContent: View by viewFinder(R.id.content_module_institutional_investors_detail_daily)
    private val dailyEmptyView: YSModuleEmptyView by viewFinder(R.id.empty_view_module_institutional_investors_detail_daily)
    /**
     * Only one of these two is set, depending on the tab, and only after the daily view stub has
     * been inflated in onViewCreated.
     */
    private var dailyRv: RecyclerView? = null
    private var dailyTableView: TableLayout? = null
    /**
     * Left-axis label count taken right after the default chart config, so getBarData can restore
     * it after shrinking it for small ranges.
     */
    private var defaultLeftLabelCount = 0

    /**
     * Read from the parent on every access, so axis labels always follow the latest chart result;
     * empty when there is no parent dialog, no value yet, a failed result or no item list.
     */
    private val chartDataList: List<ChartData>
        get() = ((parentFragment as? InstitutionalInvestorsDetailDialogFragment)
            ?.chartDataResult
            ?.value
            ?.getOrNull()
            ?.chartItemList)
            .orEmpty()

    // Looks the view up in the fragment's current view, bound to the view lifecycle
    private fun <T : View> viewFinder(id: Int): ViewFinder<T> =
        ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<T>(id) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_institutional_investors_detail_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // chart
        chartHeader.title = string(R.string.institutional_investors_detail_chart_header, tab.investorName)
        // Must run before the observers are registered: it records defaultLeftLabelCount and
        // builds the legends whose selection state getBarData reads.
        setChartConfig()

        // accumulation
        accumulationHeader.title = string(R.string.institutional_investors_detail_accumulation_header, tab.investorName)
        // The accumulation header stub is inflated on a later main-thread turn; re-reading
        // this.view means nothing happens if the view was destroyed in the meantime.
        view.post {
            this.view?.let {
                (it.findViewById<View>(tab.accumulationHeaderViewStubId) as ViewStub).inflate()
            }
        }
        accumulationTableRv.run {
            layoutManager = LinearLayoutManager(context)
            // The adapter type must match the tab, because setAccumulationData casts with as? and
            // silently drops data on a mismatch.
            adapter =
                if (tab == InvestorsTab.InstitutionalInvestors) {
                    AccumulationInvestorsBuySellListAdapter()
                } else {
                    AccumulationBuySellListAdapter()
                }
        }

        // daily
        dailyHeader.title = string(R.string.institutional_investors_detail_daily_header, tab.investorName)
        (view.findViewById<View>(tab.dailyViewStubId) as ViewStub).inflate()
        // The daily stub was inflated synchronously just above, so the table or list inside it can
        // be found right away.
        if (tab == InvestorsTab.InstitutionalInvestors) {
            dailyTableView = view.findViewById(R.id.table_view_module_institutional_investors_detail_daily)
            dailyTableView?.run {
                val cornerTitle =
                    QspTableDataType.Corner(
                        title = string(R.string.institutional_investors_detail_daily_table_corner)
                    )
                val colTitleList =
                    listOf(
                        string(R.string.foreign),
                        string(R.string.investment_trust),
                        string(R.string.dealer),
                        string(R.string.institutional_investors_detail_daily_total)
                    ).map { QspTableDataType.ColumnTitle(it) }
                // Four 88dp columns, one per column title (foreign, investment trust, dealer,
                // total), next to a 96dp row-title column.
                val tableUiSpec =
                    TableUiSpec(
                        rowTitleWidth = 96.dpInt,
                        columnWidth = listOf(88.dpInt, 88.dpInt, 88.dpInt, 88.dpInt),
                        dividerColor =
                        requireContext().getStyledAttrs().getColor(
                            R.attr.ysDividerPrimary
                        ),
                        dividerSize = 1.dpInt,
                        viewHolderFactory = QspTableViewHolderFactory()
                    )
                initTable(
                    uiSpec = tableUiSpec,
                    cornerTitle = cornerTitle,
                    columnTitles = colTitleList,
                    diffCallbackProvider = { _, _ -> null }
                )
            }
        } else {
            dailyRv = view.findViewById(R.id.rv_module_institutional_investors_detail_daily)
            dailyRv?.run {
                layoutManager = LinearLayoutManager(context)
                adapter = InstitutionalInvestorsDetailDailyListAdapter()
                addItemDecoration(DividerDecoration())
            }
        }

        // observe data
        val parentDialog = parentFragment as? InstitutionalInvestorsDetailDialogFragment
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again when a new view is created.
        parentDialog?.run {
            // The three observers share one pattern: hide the loader, show content on success or
            // the empty view on failure. NoConnectivityException maps to the network error, and
            // the retry action reloads all three modules, not just this one.
            chartDataResult.observe(this@InstitutionalInvestorsDetailTabFragment.viewLifecycleOwner) { result ->
                chartLoader.setVisibility(View.GONE)
                chartContent.setVisibility(if (result.isSuccess) View.VISIBLE else View.GONE)
                chartEmptyView.setVisibility(if (result.isFailure) View.VISIBLE else View.GONE)

                val exception = result.exceptionOrNull()
                if (exception == null) {
                    // The exception is null here, so getOrThrow returns the successful value.
                    setChartData(result.getOrThrow().chartItemList)
                } else {
                    val error = when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    }
                    chartEmptyView.applyError(error = error) { reload() }
                }
            }
            accumulationDataResult.observe(this@InstitutionalInvestorsDetailTabFragment.viewLifecycleOwner) { result ->
                accumulationLoader.setVisibility(View.GONE)
                accumulationContent.setVisibility(if (result.isSuccess) View.VISIBLE else View.GONE)
                accumulationEmptyView.setVisibility(if (result.isFailure) View.VISIBLE else View.GONE)

                val exception = result.exceptionOrNull()
                if (exception == null) {
                    setAccumulationData(data = result.getOrThrow())
                } else {
                    val error = when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    }
                    accumulationEmptyView.applyError(error = error) { reload() }
                }
            }
            dailyDataResult.observe(this@InstitutionalInvestorsDetailTabFragment.viewLifecycleOwner) { result ->
                dailyLoader.setVisibility(View.GONE)
                dailyContent.setVisibility(if (result.isSuccess) View.VISIBLE else View.GONE)
                dailyEmptyView.setVisibility(if (result.isFailure) View.VISIBLE else View.GONE)

                val exception = result.exceptionOrNull()
                if (exception == null) {
                    setDailyData(result.getOrThrow())
                } else {
                    val error = when (exception) {
                        is NoConnectivityException -> Error.NetworkUnavailable
                        else -> Error.Default
                    }
                    dailyEmptyView.applyError(error = error) { reload() }
                }
            }
        }
    }

    /**
     * Sets every module back to loading before the parent refetches; each observer hides its
     * loader again when a new result arrives. Without a parent dialog the loaders stay visible.
     */
    private fun reload() {
        chartLoader.setVisibility(View.VISIBLE)
        chartEmptyView.setVisibility(View.GONE)
        chartContent.setVisibility(View.GONE)
        accumulationLoader.setVisibility(View.VISIBLE)
        accumulationEmptyView.setVisibility(View.GONE)
        accumulationContent.setVisibility(View.GONE)
        dailyLoader.setVisibility(View.VISIBLE)
        dailyEmptyView.setVisibility(View.GONE)
        dailyContent.setVisibility(View.GONE)
        (parentFragment as? InstitutionalInvestorsDetailDialogFragment)?.updateData()
    }

    /**
     * Fills the accumulation list for the current tab; if the per-tab list is null it returns
     * early and the list keeps its previous contents.
     */
    private fun setAccumulationData(data: InstitutionalInvestorsDetailAccumulationData) {
        if (tab == InvestorsTab.InstitutionalInvestors) {
            (accumulationTableRv.adapter as? AccumulationInvestorsBuySellListAdapter)
                ?.submitList(data.investorsPeriodBuySellData)
        } else {
            val buySellList =
                when (tab) {
                    InvestorsTab.Foreign -> data.foreignPeriodBuySellData
                    InvestorsTab.InvestmentTrust -> data.investmentTrustPeriodBuySellData
                    InvestorsTab.Dealer -> data.dealerPeriodBuySellData
                    else -> null
                } ?: return
            (accumulationTableRv.adapter as? AccumulationBuySellListAdapter)
                ?.submitList(buySellList)
        }
    }

    /**
     * The x-label provider reverses chartDataList, so label index 0 is the parent's last item,
     * matching the reversed order of the bar and line entries; dates are shown as MM/dd and an
     * out-of-range index gives an empty label.
     */
    private fun setChartConfig() {
        chart.setDefaultConfig(
            xLabelCount = 20,
            xLabelProvider = { index ->
                chartDataList.reversed().getOrNull(index)?.date
                    ?.getFormattedTimeFromUtcString("MM/dd")
                    .orEmpty()
            },
            axisLeftValueFormatter =
            object : ValueFormatter() {
                // The left axis is blank when no legend is selected. Values with a magnitude above
                // 1000 use the thousands unit with integer division that truncates toward zero, so
                // 2500 gives 2 and -1500 gives -1, while exactly 1000 prints as 1000.
                override fun getFormattedValue(value: Float): String {
                    return if (foreignLegend.isSelected ||
                        investmentTrustLegend.isSelected ||
                        dealerLegend.isSelected
                    ) {
                        if (abs(value) > 1000) {
                            string(R.string.chart_unit_k, value.toInt() / 1000)
                        } else {
                            value.toInt().toString()
                        }
                    } else {
                        ""
                    }
                }
            }
        )
        // Captured after setDefaultConfig so it holds the configured count, not one later changed
        // by getBarData.
        defaultLeftLabelCount = chart.axisLeft.labelCount
        // The marker is given the chart itself as well as the data it displays in setChartData.
        chart.setMarker(
            InstitutionalInvestorsChartMarkerView(chart.context).apply {
                chartView = chart
            }
        )
        setLegends()
    }

    /**
     * Rebuilds the whole chart from the list; it is called both from the chart observer and from
     * every legend toggle.
     */
    private fun setChartData(dataList: List<ChartData>) {
        val combinedData = CombinedData()
        combinedData.setData(getBarData(dataList))
        combinedData.setData(getLineData(dataList))
        chart.xAxis.run {
            // The half-unit padding keeps the edge bars from being clipped: 20 entries at x 0..19
            // give an axis of -0.5..19.5.
            axisMinimum = combinedData.xMin - 0.5f
            axisMaximum = combinedData.xMax + 0.5f
        }
        (chart.marker as? InstitutionalInvestorsChartMarkerView)?.run {
            // The marker gets the same reversed order as the entries, so an entry's x value
            // indexes straight into its list; its series visibility follows the current legend
            // selection.
            this.dataList = dataList.reversed()
            setVisibility(
                foreignLegend.isSelected,
                investmentTrustLegend.isSelected,
                dealerLegend.isSelected
            )
        }
        chart.data = combinedData
        chart.invalidate()
    }

    /**
     * One stacked entry per day, at x equal to its position in the reversed list. A series whose
     * legend is deselected, or whose value is null, contributes 0 to its slot.
     */
    private fun getBarData(dataList: List<ChartData>): BarData {
        val context = chart.context
        return dataList
            .reversed()
            .mapIndexed { index, chartData ->
                BarEntry(
                    index.toFloat(),
                    floatArrayOf(
                        chartData.foreignTotal?.toFloat().takeIf { foreignLegend.isSelected } ?: 0f,
                        chartData.investmentTrustTotal?.toFloat()
                            .takeIf { investmentTrustLegend.isSelected }
                            ?: 0f,
                        chartData.dealerTotal?.toFloat().takeIf { dealerLegend.isSelected } ?: 0f
                    )
                )
            }.apply {
                // Per-day totals of the selected series only, truncated with toInt. Order does not
                // matter here, since only the min and max are used.
                val totalIntList =
                    dataList.map {
                        (it.foreignTotal?.toInt()?.takeIf { foreignLegend.isSelected } ?: 0)
                            .plus(
                                it.investmentTrustTotal?.toInt()?.takeIf {
                                    investmentTrustLegend.isSelected
                                } ?: 0
                            ).plus(
                                it.dealerTotal?.toInt()?.takeIf { dealerLegend.isSelected } ?: 0
                            )
                    }
                // An empty list gives 0 for both, so the range is 0.
                val maxTotal = totalIntList.maxOrNull() ?: 0
                val minTotal = totalIntList.minOrNull() ?: 0
                val boundaryRange = maxTotal - minTotal
                // For a range under 5, the left-axis label count is set to the range itself. For
                // example, a max of 3 and a min of 1 gives 2 labels, and equal totals give 0. For
                // larger ranges the configured count is restored.
                if (boundaryRange < 5) {
                    chart.axisLeft.setLabelCount(boundaryRange)
                } else {
                    chart.axisLeft.setLabelCount(defaultLeftLabelCount)
                }
            }.createBarData(
                colorList =
                listOf(
                    context.getStyledAttrs().getColor(R.attr.ysChartCategory1),
                    context.getStyledAttrs().getColor(R.attr.ysChartCategory2),
                    context.getStyledAttrs().getColor(R.attr.ysChartCategory3)
                )
            )
    }

    /**
     * Prices come as strings; a null or unparseable price becomes a null point, and the line is
     * plotted against the right axis so it does not share a scale with the bars.
     */
    private fun getLineData(dataList: List<ChartData>): LineData {
        return dataList
            .reversed()
            .map { it.price?.toFloatOrNull() }
            .createLineData(
                chart.context.getStyledAttrs().getColor(R.attr.ysChartCategory4),
                YAxis.AxisDependency.RIGHT
            )
    }

    /**
     * The combined tab fills the table with one row per entry. Each row has foreign,
     * investment-trust, dealer and total values truncated to Int, with upDownColor set, and a
     * missing title is shown as the data_empty string.
     */
    private fun setDailyData(data: InstitutionalInvestorsDetailDailyData) {
        if (tab == InvestorsTab.InstitutionalInvestors) {
            val rowList =
                data.investorsDailyBuySellData.map {
                    TableRowData(
                        rowTitleData = QspTableDataType.RowTitle(it.title ?: string(R.string.data_empty)),
                        rowItems =
                        listOf(
                            QspTableDataType.IntData(
                                value = it.foreign?.toInt(),
                                upDownColor = true
                            ),
                            QspTableDataType.IntData(
                                value = it.investmentTrust?.toInt(),
                                upDownColor = true
                            ),
                            QspTableDataType.IntData(
                                value = it.dealer?.toInt(),
                                upDownColor = true
                            ),
                            QspTableDataType.IntData(
                                value = it.total?.toInt(),
                                upDownColor = true
                            )
                        )
                    )
                }
            // Null on non-combined tabs, in which case nothing is submitted.
            dailyTableView?.submitRows(newRows = rowList)
        } else {
            // As in setAccumulationData, a null per-tab list returns early and the list keeps its
            // previous contents.
            val dataList =
                when (tab) {
                    InvestorsTab.Foreign -> data.foreignDailyBuySellData
                    InvestorsTab.InvestmentTrust -> data.investmentTrustDailyBuySellData
                    InvestorsTab.Dealer -> data.dealerDailyBuySellData
                    else -> null
                } ?: return
            (dailyRv?.adapter as? InstitutionalInvestorsDetailDailyListAdapter)?.submitList(dataList)
        }
    }

    /**
     * All three legends get the tab's icon. Selectable ones start selected, and each toggle
     * redraws from the parent's current chart result, so nothing redraws if there is no successful
     * result yet.
     */
    private fun setLegends() {
        foreignLegend
            .builder()
            .icon(tab.legendIconRes.drawable())
            .apply {
                if (tab.isLegendSelectable) {
                    selectable(selectable = true, defaultSelected = true) { _ ->
                        (parentFragment as? InstitutionalInvestorsDetailDialogFragment)?.chartDataResult?.value?.apply {
                            getOrNull()?.apply {
                                chartItemList?.let { setChartData(dataList = it) }
                            }
                        }
                    }
                } else {
                    selectable(selectable = false)
                }
            }.apply()
        investmentTrustLegend
            .builder()
            .icon(tab.legendIconRes.drawable())
            .apply {
                if (tab.isLegendSelectable) {
                    selectable(selectable = true, defaultSelected = true) { _ ->
                        (parentFragment as? InstitutionalInvestorsDetailDialogFragment)?.chartDataResult?.value?.apply {
                            getOrNull()?.apply {
                                chartItemList?.let { setChartData(dataList = it) }
                            }
                        }
                    }
                } else {
                    selectable(selectable = false)
                }
            }.apply()
        dealerLegend
            .builder()
            .icon(tab.legendIconRes.drawable())
            .apply {
                if (tab.isLegendSelectable) {
                    selectable(selectable = true, defaultSelected = true) { _ ->
                        (parentFragment as? InstitutionalInvestorsDetailDialogFragment)?.chartDataResult?.value?.apply {
                            getOrNull()?.apply {
                                chartItemList?.let { setChartData(dataList = it) }
                            }
                        }
                    }
                } else {
                    selectable(selectable = false)
                }
            }.apply()
        // Visibility is set separately from selection; getBarData and the axis formatter read only
        // isSelected, so hiding a legend does not by itself remove its series from the bars.
        foreignLegend.isVisible = tab.isForeignLegendEnable
        investmentTrustLegend.isVisible = tab.isInvestmentTrustLegendEnable
        dealerLegend.isVisible = tab.isDealerLegendEnable
    }
}
