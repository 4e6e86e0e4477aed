/*
 * Shows after-market institutional investor figures for the exchange picked in a radio group, as a
 * stacked bar chart, a latest-day buy/sell list and a daily table. `onResume`, radio changes and
 * error retries all call `refresh`, which asks the view model to load that exchange.
 * `onViewCreated` collects the view model's state flow and sends a success to `setChartData`, the
 * list adapter and `setDailyData`, or an error to the empty view. Legend taps rebuild the chart
 * from the current state, and `updateLegendsStatus` changes which legends are selectable.
 * `setChartConfig` must run before collection starts, because it stores the default label count
 * and installs the marker that `setChartData` casts to.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.FragmentLifecycleViewReferenceFactory
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.ViewFinder
import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import com.yahoo.mobile.client.android.twstock.qsp.QspTableDataType
import com.yahoo.mobile.client.android.twstock.qsp.QspTableViewHolderFactory
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.ChartData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsChartMarkerView
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InvestorsBuySellData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.LatestDayBuySellListAdapter
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.AfterMarketScreenView
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableLayout
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableRowData
import com.yahoo.mobile.client.android.twstock.ui.tablelayout.TableUiSpec
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MarketInstitutionalInvestorFragment : Fragment() {

    /**
     * Scoped to this fragment and built by its `Factory`, so it and its state outlive view
     * recreation.
     */
    private val viewModel: MarketInstitutionalInvestorViewModel by viewModels { MarketInstitutionalInvestorViewModel.Factory() }

    /**
     * Left-axis label count left by `setDefaultConfig`, captured in `setChartConfig`;
     * `buildBarData` restores it whenever the value range is 5 or more, and it stays 0 until
     * `setChartConfig` runs.
     */
    private var defaultLeftLabelCount = 0

    /**
     * Each lookup lambda calls `requireView()`, which throws when no view is attached, so these
     * fields are usable only while the fragment has a view.
     */
    private val marketRg by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RadioGroup>(R.id.rg_fragment_aftermarket_institutional_investor) }
    private val taiRb by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RadioButton>(R.id.rb_fragment_aftermarket_institutional_investor_tai) }
    private val twoRb by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RadioButton>(R.id.rb_fragment_aftermarket_institutional_investor_two) }

    private val institutionalInvestorsLoader by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<View>(R.id.loader_module_aftermarket_institutional_investors) }
    private val institutionalInvestorsContent by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<ViewGroup>(R.id.content_module_aftermarket_institutional_investors) }
    private val institutionalInvestorsEmptyView by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<YSModuleEmptyView>(R.id.empty_view_module_aftermarket_institutional_investors) }

    private val chart by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<BarChart>(R.id.chart_module_aftermarket_institutional_investors) }
    private val buySellTableRv by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<RecyclerView>(R.id.rv_module_aftermarket_institutional_investors_buy_sell_table) }
    private val dailyTable by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<TableLayout>(R.id.table_view_module_aftermarket_institutional_investors_daily) }
    private val foreignLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<YSChartLegend>(R.id.legend_module_aftermarket_institutional_investors_chart_foreign) }
    private val investmentTrustLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<YSChartLegend>(R.id.legend_module_aftermarket_institutional_investors_chart_investment_trust) }
    private val dealerLegend by ViewFinder(FragmentLifecycleViewReferenceFactory(this)) { requireView().findViewById<YSChartLegend>(R.id.legend_module_aftermarket_institutional_investors_chart_dealer) }

    /**
     * No checked button (id -1) or an unexpected id falls back to TAI, the same as the TAI button.
     */
    private fun getCheckedExchange(): StockGqlConst.Exchange {
        return when (marketRg.checkedRadioButtonId) {
            R.id.rb_fragment_aftermarket_institutional_investor_two -> StockGqlConst.Exchange.TWO
            R.id.rb_fragment_aftermarket_institutional_investor_tai -> StockGqlConst.Exchange.TAI
            else -> StockGqlConst.Exchange.TAI
        }
    }

    /**
     * Reads the state's current value; when `getOrNull` gives null, callers get an empty list.
     */
    private fun getInstitutionalTradingChartData(): List<ChartData> {
        return viewModel.institutionalInvestorsState.value.getOrNull()?.marketChartItemList ?: emptyList()
    }

    /**
     * The order matters to `updateLegendsStatus`, which acts on the first match in this list, and
     * it differs from the stack order used in `buildBarData`.
     */
    private fun getSelectableLegends(): List<YSChartLegend> {
        return listOf(investmentTrustLegend, foreignLegend, dealerLegend)
    }

    private fun logScreen() {
        Tracker.logScreenView(
            AfterMarketScreenView.create(AfterMarketScreenView.PStCat.InstitutionalInvestors),
            true
        )
    }

    /**
     * Always passes the currently checked exchange, so a retry after an error reloads the same
     * market.
     */
    private fun refresh() {
        viewModel.updateData(getCheckedExchange())
    }

    private fun setChartConfig() {
        chart.setDefaultConfig(
            xLabelCount = 20,
            xLabelProvider = { value: Int ->
                getInstitutionalTradingChartData().reversed().getOrNull(value)?.date
                    ?.let { getFormattedTimeFromUtcString(it, "MM/dd") } ?: ""
            },
            yValueFormatter = object : ValueFormatter() {
                // Truncates toward zero before formatting, so 12.7 shows as 12 and -3.9 as -3.
                override fun getFormattedValue(value: Float): String {
                    return string(R.string.chart_unit_100M, value.toInt())
                }
            }
        )

        // Read right after `setDefaultConfig` so it holds the default count, not one lowered by
        // `buildBarData`.
        defaultLeftLabelCount = chart.axisLeft.labelCount

        // The marker gets a chart reference here; `setChartData` later finds it by cast and feeds
        // it data.
        chart.marker = InstitutionalInvestorsChartMarkerView(chart.context, false).apply {
            chartView = chart
        }

        // A tap rebuilds the chart from the current state; if that state has no chart list,
        // neither the chart nor the legend status changes.
        getSelectableLegends().forEach { legend ->
            legend.onSelectedChanged = { isSelected ->
                viewModel.institutionalInvestorsState.value.getOrNull()?.marketChartItemList?.let { chartData ->
                    setChartData(chartData)
                    updateLegendsStatus(
                        isSelected = isSelected,
                        legends = getSelectableLegends()
                    )
                }
            }
        }
    }

    private fun setChartData(list: List<ChartData>) {
        // Data is built first because the axis bounds below come from its x range.
        val data = chart.buildBarData(list)
        chart.xAxis.apply {
            // Bars sit at indices 0..n-1, so padding by half a slot keeps the edge bars whole; for
            // 20 entries the axis runs from -0.5 to 19.5.
            axisMinimum = data.xMin - 0.5f
            axisMaximum = data.xMax + 0.5f
        }
        (chart.marker as? InstitutionalInvestorsChartMarkerView)?.apply {
            // Reversed to match the entry indices, so the marker finds the item under a bar at the
            // same index.
            dataList = list.reversed()
            setVisibility(
                foreign = foreignLegend.isSelected,
                investmentTrust = investmentTrustLegend.isSelected,
                dealer = dealerLegend.isSelected
            )
        }
        // Setting data alone does not redraw; `invalidate` triggers the redraw.
        chart.data = data
        chart.invalidate()
    }

    private fun BarChart.buildBarData(list: List<ChartData>): BarData {
        val context = context
        // Each entry is a three-part stack [foreign, investment trust, dealer]; a null or
        // deselected total becomes 0, so every slot keeps its place and its colour.
        val entries = list.reversed().mapIndexed { index, data ->
            floatArrayOf(
                data.foreignTotal?.takeIf { foreignLegend.isSelected }?.toFloat() ?: 0f,
                data.investmentTrustTotal?.takeIf { investmentTrustLegend.isSelected }?.toFloat() ?: 0f,
                data.dealerTotal?.takeIf { dealerLegend.isSelected }?.toFloat() ?: 0f,
            ).let { BarEntry(index.toFloat(), it) }
        }

        // Per day, sums only the selected series, then takes the largest; an empty list gives 0.
        val maxValue = list.map {
            (it.foreignTotal?.takeIf { foreignLegend.isSelected } ?: 0.0) +
                (it.investmentTrustTotal?.takeIf { investmentTrustLegend.isSelected } ?: 0.0) +
                (it.dealerTotal?.takeIf { dealerLegend.isSelected } ?: 0.0)
        }.maxOrNull() ?: 0.0

        // Same per-day sum as above, taking the smallest; an empty list gives 0.
        val minValue = list.map {
            (it.foreignTotal?.takeIf { foreignLegend.isSelected } ?: 0.0) +
                (it.investmentTrustTotal?.takeIf { investmentTrustLegend.isSelected } ?: 0.0) +
                (it.dealerTotal?.takeIf { dealerLegend.isSelected } ?: 0.0)
        }.minOrNull() ?: 0.0

        // Keep the left axis from showing more labels than the value range can fill
        if (maxValue - minValue < 5) {
            // The range is truncated: max 3.4 and min -0.6 give a range of 4.0 and 4 labels, while
            // a range of 0.5 gives 0.
            axisLeft.labelCount = (maxValue - minValue).toInt()
        } else {
            axisLeft.labelCount = defaultLeftLabelCount
        }

        // The three colours follow the stack order above: foreign, investment trust, dealer.
        return createBarData(
            entries,
            listOf(
                context.getStyledAttrs().getColor(R.attr.ysChartCategory1),
                context.getStyledAttrs().getColor(R.attr.ysChartCategory2),
                context.getStyledAttrs().getColor(R.attr.ysChartCategory3)
            )
        )
    }

    /**
     * Builds one row per item, using the `data_empty` string when a title is null; the four cells
     * follow the column-title order set in `initTable`.
     */
    private fun setDailyData(list: List<InvestorsBuySellData>) {
        dailyTable.submitRows(
            newRows = list.map { data ->
                TableRowData(
                    rowTitleData = QspTableDataType.RowTitle(
                        title = data.title ?: string(R.string.data_empty)
                    ),
                    rowItems = listOf(
                        QspTableDataType.DoubleData(data.foreign),
                        QspTableDataType.DoubleData(data.investmentTrust),
                        QspTableDataType.DoubleData(data.dealer),
                        QspTableDataType.DoubleData(data.total)
                    )
                )
            }
        )
    }

    /**
     * Runs after a legend toggles. Selecting one makes the first legend that is not selectable
     * selectable again, with the selectable icon. Deselecting one, when just one selected legend
     * remains, marks that legend not selectable and gives it the plain rectangle icon.
     */
    private fun updateLegendsStatus(isSelected: Boolean, legends: List<YSChartLegend>) {
        if (isSelected) {
            legends.firstOrNull { legend -> !legend.isSelectable }?.builder()
                ?.selectable(selectable = true, true)
                ?.icon(iconDrawable = R.drawable.ic_selectable_legend.drawable())
                ?.apply()
        } else {
            legends.filter { legend -> legend.isSelected }.let { selectedLegends ->
                if (selectedLegends.size == 1) {
                    legends.firstOrNull { legend -> legend.isSelected }?.builder()
                        ?.selectable(selectable = false)
                        ?.icon(iconDrawable = R.drawable.ic_rect_legend.drawable())
                        ?.apply()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container; the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_aftermarket_institutional_investor, container, false)
    }

    /**
     * Both run on every resume, so returning to the screen logs a view and reloads data.
     */
    override fun onResume() {
        super.onResume()
        logScreen()
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the state collection below, since `setChartData` depends on the marker
        // and label count set here.
        setChartConfig()
        // Fires only when the checked button changes; tapping the already-checked button logs a
        // screen view but does not reload.
        marketRg.setOnCheckedChangeListener { _, _ ->
            refresh()
        }
        taiRb.setOnClickListener {
            logScreen()
        }
        twoRb.setOnClickListener {
            logScreen()
        }
        buySellTableRv.context.let {
            buySellTableRv.layoutManager = LinearLayoutManager(it)
        }
        // The adapter is created once here; the state collector finds it by cast to submit lists.
        buySellTableRv.adapter = LatestDayBuySellListAdapter()

        // Four 88dp column widths match the four cells per row from `setDailyData`; the diff
        // callback provider always returns null.
        dailyTable.initTable(
            cornerTitle = QspTableDataType.Corner(
                title = string(R.string.institutional_investors_detail_daily_table_corner)
            ),
            columnTitles = listOf(
                string(R.string.foreign),
                string(R.string.investment_trust),
                string(R.string.dealer),
                string(R.string.aftermarket_institutional_investor_daily_total)
            ).map { QspTableDataType.ColumnTitle(it) },
            uiSpec = TableUiSpec(
                rowTitleWidth = getDpInt(96),
                columnWidth = listOf(
                    getDpInt(88), getDpInt(88), getDpInt(88), getDpInt(88),
                ),
                dividerColor = requireContext().getStyledAttrs()
                    .getColor(R.attr.ysDividerPrimary),
                dividerSize = getDpInt(1),
                viewHolderFactory = QspTableViewHolderFactory()
            ),
            diffCallbackProvider = { _, _ -> null },
        )
        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed
        // and restarts with the next view.
        viewModel.institutionalInvestorsState.onEach { loadingState ->
            val isError = loadingState is State.Error

            if (loadingState is State.Error) {
                // The retry action reloads the exchange checked at the moment of the tap.
                institutionalInvestorsEmptyView.applyError(loadingState.error) {
                    refresh()
                }
            } else if (loadingState is State.Success) {
                val data = loadingState.data
                setChartData(data.marketChartItemList)
                (buySellTableRv.adapter as? LatestDayBuySellListAdapter)
                    ?.submitList(data.latestDayBuySellData)
                setDailyData(data.dailyInstitutionalInvestorData)
            }

            // Loading shows loader and content, success shows content only, and error shows only
            // the empty view.
            val isLoading = loadingState is State.Loading
            institutionalInvestorsLoader.isVisible = isLoading
            institutionalInvestorsEmptyView.isVisible = isError
            // Content stays visible while loading, so data from an earlier success remains under
            // the loader.
            institutionalInvestorsContent.isVisible = loadingState is State.Success || isLoading
            // The daily table follows the content's visibility rather than testing the state
            // again.
            dailyTable.isVisible = institutionalInvestorsContent.isVisible
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private val TAG = MarketInstitutionalInvestorFragment::class.java.simpleName

        /**
         * Takes no arguments; the exchange comes from the radio group, not from a bundle.
         */
        fun newInstance(): MarketInstitutionalInvestorFragment {
            return MarketInstitutionalInvestorFragment()
        }
    }
}
