/*
 * Shows a stock quote tab with three data modules and a pencil ad: institutional investor net
 * buying and selling as a stacked bar chart with a price line plus a latest-day table, margin
 * trading and short sale figures, and broker over-buy and over-sell summaries. Each resume asks
 * the view model to reload, and observers registered in onViewCreated hide a module's loader, then
 * either fill its content or show an error with a retry that reloads. The chart is configured
 * once, before any data arrives. Legend toggles and new results rebuild its bar and line data from
 * the latest stored result. Chart x positions, axis labels and the marker all index the reversed
 * item list, so one index names the same item everywhere.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.inSpans
import androidx.fragment.app.viewModels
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
import com.yahoo.mobile.client.android.libs.planeswalker.viewfinder.view
import com.yahoo.mobile.client.android.twstock.model.Trend
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.qsp.QspTabFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerListAdapter
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerSummaryData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker.BrokerTradingDetailDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.ChartData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsChartMarkerView
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.InstitutionalInvestorsDetailDialogFragment
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors.LatestDayBuySellListAdapter
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginSummaryData
import com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin.MarginTradingDetailMainDialogFragment
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.QuoteScreenView
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createBarData
import com.yahoo.mobile.client.android.twstock.util.createLineData
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.observeUntil
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.YSChartLegend
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView
import com.yahoo.mobile.client.android.twstock.view.YSModuleEmptyView
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader
import com.yahoo.mobile.client.android.twstock.view.YSPencilAdView
import kotlin.math.abs

/**
 * The fragment that displays the institutional trading investors / margin trading and short sale info
 */
class QspInstitutionalTradingFragment : QspTabFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the symbol and from which ysSymbol reads it
         * back.
         */
        private const val ARG_YSSYMBOL = "YSSYMBOL"
        val TAG: String = QspInstitutionalTradingFragment::class.java.simpleName
        /**
         * The only shown way to pass the symbol in; a fragment built without these arguments fails
         * when ysSymbol is first read.
         */
        fun newInstance(ysSymbol: YSSymbol) = QspInstitutionalTradingFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_YSSYMBOL, ysSymbol)
            }
        }
    }

    /**
     * Read lazily on first use and then cached; requireNotNull throws if the symbol argument is
     * absent, so any access before arguments exist, or without them, crashes.
     */
    private val ysSymbol: YSSymbol by lazy {
        requireNotNull(requireArguments().getParcelable<YSSymbol>(ARG_YSSYMBOL))
    }

    /**
     * The factory hands the symbol to the view model, so ysSymbol is resolved the first time the
     * view model is needed.
     */
    private val viewModel by viewModels<QspInstitutionalTradingViewModel> {
        QspInstitutionalTradingViewModel.Factory(ysSymbol)
    }

    private val institutionalInvestorsLoader by view<View>(R.id.loader_module_institutional_investors)

    private val institutionalInvestorsContent by view<ViewGroup>(R.id.content_module_institutional_investors)

    private val institutionalInvestorsHeader by view<YSModuleHeader>(R.id.header_module_institutional_investors)

    private val institutionalInvestorsEmptyView by view<YSModuleEmptyView>(R.id.empty_view_module_institutional_investors)

    private val chart by view<CombinedChart>(R.id.chart_module_institutional_investors)

    private val buySellTableRv by view<RecyclerView>(R.id.rv_module_institutional_investors_buy_sell_table)

    private val foreignLegend by view<YSChartLegend>(R.id.legend_module_institutional_investors_foreign)

    private val investmentTrustLegend by view<YSChartLegend>(R.id.legend_module_institutional_investors_investment_trust)

    private val dealerLegend by view<YSChartLegend>(R.id.legend_module_institutional_investors_dealer)

    private val marginModule by view<View>(R.id.margin_module)

    private val marginTradingLoader by view<View>(R.id.loader_module_qsp_margin_trading)

    private val marginTradingContent by view<ViewGroup>(R.id.content_module_qsp_margin_trading)

    private val marginTradingHeader by view<YSModuleHeader>(R.id.header_module_qsp_margin_trading)

    private val marginTradingEmptyView by view<YSModuleEmptyView>(R.id.empty_view_qsp_module_margin_trading)

    private val marginChangeMarginTradingTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_change_margin_trading)

    private val marginChangeShortSaleTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_change_short_sale)

    private val marginTotalMarginTradingTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_total_margin_trading)

    private val marginTotalShortSaleTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_total_short_sale)

    private val marginUsageMarginTradingTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_usage_margin_trading)

    private val marginUsageShortSaleTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_usage_short_sale)

    private val marginTrendMarginTradingTv by view<TextView>(R.id.tv_module_qsp_margin_trading_trend_margin_trading)

    private val marginTrendShortSaleTv by view<TextView>(R.id.tv_module_qsp_margin_trading_trend_short_sale)

    private val marginDayTradingTv by view<YSFormatTextView>(R.id.tv_module_qsp_margin_trading_day_trading)

    private val marginShortMarginRatioTv by view<TextView>(R.id.tv_module_qsp_margin_trading_short_margin_ratio)

    private val brokerTradingLoader by view<View>(R.id.loader_module_qsp_broker_trading)

    private val brokerTradingContent by view<ViewGroup>(R.id.content_module_qsp_broker_trading)

    private val brokerTradingHeader by view<YSModuleHeader>(R.id.header_module_qsp_broker_trading)

    private val brokerTradingEmptyView by view<YSModuleEmptyView>(R.id.empty_view_qsp_module_broker_trading)

    private val brokerOverSumTv by view<TextView>(R.id.tv_module_qsp_broker_over_sum)

    private val brokerTradeVolumeRatioTv by view<YSFormatTextView>(R.id.tv_module_qsp_broker_trade_volume_ratio)

    private val brokerOverbuyRv by view<RecyclerView>(R.id.rv_module_qsp_broker_overbuy)

    private val brokerOversellRv by view<RecyclerView>(R.id.rv_module_qsp_broker_oversell)

    private val brokerOverbuyDetailTv by view<TextView>(R.id.tv_module_qsp_broker_overbuy_detail)

    private val brokerOversellDetailTv by view<TextView>(R.id.tv_module_qsp_broker_oversell_detail)

    private val brokerOverbuySumTv by view<YSFormatTextView>(R.id.tv_module_qsp_broker_overbuy_sum)

    private val brokerOversellSumTv by view<YSFormatTextView>(R.id.tv_module_qsp_broker_oversell_sum)

    private val pencilAd by view<YSPencilAdView>(R.id.pencil_ad_fragment_qsp_institutional_trading)

    /**
     * Left-axis label count as set by setDefaultConfig, captured in setChartConfig; barData
     * restores it whenever the stacked totals span 5 or more.
     */
    private var defaultLeftLabelCount = 0

    /**
     * The chart items of the latest institutional result, or an empty list when no result has
     * arrived yet or the last one failed, so the x-label provider never sees null.
     */
    private val institutionalTradingData
        get() = viewModel.institutionalInvestorsResult.value
            ?.getOrNull()
            ?.chartItemList
            .orEmpty()

    /**
     * The margin module applies to every symbol type except Etn and BeneficiarySecurities; this
     * flag controls both what refresh requests and whether the margin observer is registered at
     * all.
     */
    private val shouldShowMarginModule: Boolean
        get() {
            return ysSymbol.twSymbolType !== TwSymbolType.Etn &&
                ysSymbol.twSymbolType !== TwSymbolType.BeneficiarySecurities
        }

    /**
     * Reloads all modules in one call, and asks for margin data only when that module is shown.
     * Every retry action and each onResume go through here.
     */
    private fun refresh() {
        viewModel.updateData(
            margin = shouldShowMarginModule
        )
    }

    /**
     * Reports a screen view for this tab, tagged with the symbol's tracking id and category.
     */
    override fun logScreen() {
        val qsv = QuoteScreenView.create(
            QuoteScreenView.PSubSec.Chips,
            QuoteScreenView.PD.Modern,
            ysSymbol.trackingId,
            ysSymbol.yi13nCategory,
            QuoteScreenView.PgName.Chips
        )
        Tracker.logScreenView(qsv, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_qsp_institutional_trading, container, false)
    }

    /**
     * Data and the ad are refreshed on every resume, not only on the first, so returning to the
     * tab reloads all modules.
     */
    override fun onResume() {
        super.onResume()
        refresh()
        refreshPencilAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any result is observed: it records defaultLeftLabelCount and attaches
        // the marker that setChartData later fills through a safe cast.
        setChartConfig()
        buySellTableRv.layoutManager = LinearLayoutManager(buySellTableRv.context)
        buySellTableRv.adapter = LatestDayBuySellListAdapter()

        // Sets adapters on the broker lists now, because setBrokerSummaryData finds them through
        // safe casts and would silently skip the lists if they were still unset when a result
        // arrived.
        setupBrokerSummary()

        // Both outcomes hide the loader and the empty view first; content becomes visible only on
        // success, so a failure leaves only what applyError shows.
        viewModel.institutionalInvestorsResult.observe(viewLifecycleOwner) { result ->
            institutionalInvestorsLoader.visibility = View.GONE
            institutionalInvestorsEmptyView.visibility = View.GONE
            // On failure the content is hidden, so stale chart data from an earlier success is not
            // left on screen.
            institutionalInvestorsContent.visibility = if (result.isSuccess) View.VISIBLE else View.GONE

            // On success the chart, the header date and the latest-day table are all refilled from
            // the same result. A null date shows the data-empty string instead.
            result.fold(
                onSuccess = { data ->
                    setChartData(data.chartItemList)
                    institutionalInvestorsHeader.subtitle = string(
                        R.string.module_header_data_date,
                        data.date ?: string(R.string.data_empty)
                    )
                    (buySellTableRv.adapter as? LatestDayBuySellListAdapter)?.submitList(data.latestDayBuySellData)
                },
                onFailure = { e ->
                    val error = if (e is NoConnectivityException) {
                        // A missing connection gets its own error type; any other failure falls
                        // back to the default error.
                        Error.NetworkUnavailable
                    } else {
                        Error.Default
                    }
                    institutionalInvestorsEmptyView.applyError(error) {
                        institutionalInvestorsLoader.visibility = View.VISIBLE
                        refresh()
                    }
                }
            )
        }

        // The margin observer is registered only for symbol types that show the module; otherwise
        // the whole module is hidden and refresh never asks for margin data.
        if (shouldShowMarginModule) {
            viewModel.marginSummaryResult.observe(viewLifecycleOwner) { result ->
                marginTradingLoader.visibility = View.GONE
                marginTradingEmptyView.visibility = View.GONE
                // Same loader, empty-view and content handling as the institutional module,
                // applied to the margin views.
                marginTradingContent.visibility = if (result.isSuccess) View.VISIBLE else View.GONE

                result.fold(
                    onSuccess = { data ->
                        marginTradingHeader.subtitle = string(
                            R.string.module_header_data_date,
                            data.date ?: string(R.string.data_empty)
                        )
                        setMarginSummaryData(data)
                    },
                    onFailure = { e ->
                        val error = if (e is NoConnectivityException) {
                            Error.NetworkUnavailable
                        } else {
                            Error.Default
                        }
                        marginTradingEmptyView.applyError(error) {
                            marginTradingLoader.visibility = View.VISIBLE
                            // Retrying reloads every module, not just margin, because refresh has
                            // no per-module form.
                            refresh()
                        }
                    }
                )
            }
        } else {
            marginModule.visibility = View.GONE
        }

        // Broker results follow the same pattern. Here the header date is set inside
        // setBrokerSummaryData rather than in the observer.
        viewModel.brokerTradesResult.observe(viewLifecycleOwner) { result ->
            brokerTradingLoader.visibility = View.GONE
            brokerTradingEmptyView.visibility = View.GONE
            brokerTradingContent.visibility = if (result.isSuccess) View.VISIBLE else View.GONE

            result.fold(
                onSuccess = { data ->
                    setBrokerSummaryData(data)
                },
                onFailure = { e ->
                    val error = if (e is NoConnectivityException) {
                        Error.NetworkUnavailable
                    } else {
                        Error.Default
                    }
                    brokerTradingEmptyView.applyError(error) {
                        // The loader reappears until the reloaded broker result is delivered to
                        // this observer.
                        brokerTradingLoader.visibility = View.VISIBLE
                        refresh()
                    }
                }
            )
        }

        // Each header arrow opens that module's full detail dialog as a child fragment. The broker
        // dialog opens here without a tab argument, while the two broker detail links pick a tab.
        institutionalInvestorsHeader.onArrowClicked = {
            InstitutionalInvestorsDetailDialogFragment
                .newInstance(ysSymbol)
                .show(childFragmentManager, InstitutionalInvestorsDetailDialogFragment.TAG)
        }

        marginTradingHeader.onArrowClicked = {
            MarginTradingDetailMainDialogFragment.newInstance(ysSymbol)
                .show(childFragmentManager, MarginTradingDetailMainDialogFragment.TAG)
        }

        brokerTradingHeader.onArrowClicked = {
            BrokerTradingDetailDialogFragment.newInstance(ysSymbol)
                .show(childFragmentManager, BrokerTradingDetailDialogFragment.TAG)
        }
    }

    /**
     * The view model reloads the ad, then the observer waits until a non-empty ad-unit list is
     * delivered, which the predicate requires, and binds its first unit.
     */
    override fun refreshPencilAd() {
        viewModel.refreshPencilAd()
        viewModel.getPencilAdUnit().observeUntil(
            viewLifecycleOwner,
            { it?.isEmpty() == false },
            {
                // Indexing [0] is backed by the predicate, which passes only non-null, non-empty
                // lists.
                pencilAd.bindView(it[0])
                pencilAd.visibility = View.VISIBLE
            }
        )
    }

    /**
     * Copies the margin summary into its views; the numeric fields go into YSFormatTextView.value
     * and the text fields fall back to the data-empty string when null.
     */
    private fun setMarginSummaryData(data: MarginSummaryData) {
        val empty = string(R.string.data_empty)
        marginChangeMarginTradingTv.value = data.financingChange
        marginChangeShortSaleTv.value = data.shortChange
        marginTotalMarginTradingTv.value = data.financingTotal
        marginTotalShortSaleTv.value = data.shortTotal
        marginUsageMarginTradingTv.value = data.financingUsage
        marginUsageShortSaleTv.value = data.shortUsage
        // The trend text is colored by trend direction: a Buy value uses the price-up color, a
        // Sell value the price-down color, and anything else, including null, the even color.
        marginTrendMarginTradingTv.text = data.financingTrendText ?: empty
        marginTrendMarginTradingTv.setTextColor(
            marginTrendMarginTradingTv.context.getStyledAttrs().getColor(
                when {
                    data.financingTrendNow == Trend.TrendNow.Buy.value -> {
                        R.attr.ysPriceUp
                    }
                    data.financingTrendNow == Trend.TrendNow.Sell.value -> {
                        R.attr.ysPriceDown
                    }
                    else -> R.attr.ysPriceEven
                }
            )
        )
        // Same coloring rule as the margin-trading trend, applied to the short-sale trend.
        marginTrendShortSaleTv.text = data.shortTrendText ?: empty
        marginTrendShortSaleTv.setTextColor(
            marginTrendShortSaleTv.context.getStyledAttrs().getColor(
                when {
                    data.shortTrendNow == Trend.TrendNow.Buy.value -> {
                        R.attr.ysPriceUp
                    }
                    data.shortTrendNow == Trend.TrendNow.Sell.value -> {
                        R.attr.ysPriceDown
                    }
                    else -> R.attr.ysPriceEven
                }
            )
        )
        marginDayTradingTv.value = data.dayTradingVol
        // The short-to-margin ratio gets a percent sign only when present, so a value of 12.5
        // renders as "12.5%", while null gives the data-empty string with no sign.
        marginShortMarginRatioTv.text = string(
            R.string.margin_trading_and_short_sale_short_margin_ratio_text,
            data.shortFinancingPercent?.let { "$it%" } ?: empty,
            data.shortFinancingTrendText ?: empty
        )
    }

    /**
     * Fills the broker module: header date, a styled net over-buy total, the volume ratio, both
     * side totals and both broker lists.
     */
    private fun setBrokerSummaryData(data: BrokerSummaryData) {
        brokerTradingHeader.subtitle = string(
            R.string.module_header_data_date,
            data.date ?: string(R.string.data_empty)
        )
        // Builds one text from two styled runs: the net total at 18dp, colored by sign, then a
        // space and the unit label at 12dp in the tertiary text color.
        brokerOverSumTv.text = SpannableStringBuilder().apply {
            inSpans(AbsoluteSizeSpan(18.dpInt)) {
                inSpans(
                    ForegroundColorSpan(
                        brokerOverSumTv.context.getStyledAttrs().getColor(
                            when {
                                // A null total counts as 0.0 here, so it takes the even color. For
                                // example, 1523.4 gives the up color and -80.0 the down color.
                                data.totalOverSumVolK ?: 0.0 > 0 -> R.attr.ysPriceUp
                                data.totalOverSumVolK ?: 0.0 < 0 -> R.attr.ysPriceDown
                                else -> R.attr.ysPriceEven
                            }
                        )
                    )
                ) {
                    // The total is cut to an Int before the thousands separators are added, so
                    // 1523.9 shows as "1,523". If the helper returns null the data-empty string is
                    // shown instead.
                    append(
                        StringUtils.addThousandSeparators(data.totalOverSumVolK?.toInt())
                            ?: string(R.string.data_empty)
                    )
                }
            }
            inSpans(AbsoluteSizeSpan(12.dpInt)) {
                inSpans(
                    ForegroundColorSpan(
                        brokerOverSumTv.context.getStyledAttrs().getColor(
                            R.attr.ysTextTertiary
                        )
                    )
                ) {
                    append(" ")
                    append(string(R.string.broker_summary_over_sum_volume_unit))
                }
            }
        }
        brokerTradeVolumeRatioTv.value = data.tradeVolumeRatio
        brokerOverbuySumTv.value = data.totalOverbuyVolK
        // The oversell total is negated for display, so -2500 becomes 2500; null stays null.
        brokerOversellSumTv.value = data.totalOversellVolK?.times(-1)
        (brokerOverbuyRv.adapter as? BrokerListAdapter)?.submitList(data.overbuyBrokers)
        (brokerOversellRv.adapter as? BrokerListAdapter)?.submitList(data.oversellBrokers)
    }

    /**
     * Sets up the chart once: up to 20 x labels, a left-axis formatter that depends on the
     * legends, the marker, and legend callbacks that rebuild the data.
     */
    private fun setChartConfig() {
        with(chart) {
            setDefaultConfig(
                xLabelCount = 20,
                xLabelProvider = { index ->
                    institutionalTradingData
                        .reversed()
                        .getOrNull(index)
                        ?.date
                        ?.let { getFormattedTimeFromUtcString(it, "MM/dd") }
                        .orEmpty()
                },
                axisLeftValueFormatter = object : ValueFormatter() {
                    // Labels appear only while at least one legend is selected. Values whose
                    // absolute size is over 1000 are shown in thousands using integer division, so
                    // 2500 gives 2 and -1500 gives -1 in the chart_unit_k format, while exactly
                    // 1000 stays "1000".
                    override fun getFormattedValue(value: Float): String {
                        return when {
                            foreignLegend.isSelected ||
                                investmentTrustLegend.isSelected ||
                                dealerLegend.isSelected -> {
                                if (abs(value) > 1000f) {
                                    string(R.string.chart_unit_k, value.toInt() / 1000)
                                } else {
                                    value.toInt().toString()
                                }
                            }
                            else -> ""
                        }
                    }
                }
            )
            // Read right after setDefaultConfig, so this is the count that configuration chose,
            // before barData changes it.
            defaultLeftLabelCount = axisLeft.labelCount
            // The marker is tied to this chart so it can draw over it; setChartData later gives it
            // the item list and the legend states.
            val marker = InstitutionalInvestorsChartMarkerView(context)
            marker.chartView = this
            this.marker = marker
        }

        // Toggling any legend rebuilds the chart from the current stored result, so bars, axis
        // labels and the marker reflect the new selection. With no successful result yet, nothing
        // happens.
        foreignLegend.onSelectedChanged = { _ ->
            viewModel.institutionalInvestorsResult.value?.getOrNull()?.chartItemList?.let {
                setChartData(it)
            }
        }

        investmentTrustLegend.onSelectedChanged = { _ ->
            viewModel.institutionalInvestorsResult.value?.getOrNull()?.chartItemList?.let {
                setChartData(it)
            }
        }

        dealerLegend.onSelectedChanged = { _ ->
            viewModel.institutionalInvestorsResult.value?.getOrNull()?.chartItemList?.let {
                setChartData(it)
            }
        }
    }

    /**
     * Combines stacked bars and a price line into one dataset, pads the x range, syncs the marker,
     * and then redraws.
     */
    private fun setChartData(institutionalInvestorsData: List<ChartData>) {
        val data = CombinedData().apply {
            setData(barData(this@QspInstitutionalTradingFragment, institutionalInvestorsData))
            setData(lineData(this@QspInstitutionalTradingFragment, institutionalInvestorsData))
        }
        chart.xAxis.let {
            // Half a unit of padding on each side keeps the outer bars, centered on whole x
            // values, from being cut off: entries 0 to 19 give an axis from -0.5 to 19.5.
            it.axisMinimum = data.xMin - 0.5f
            it.axisMaximum = data.xMax + 0.5f
        }
        (chart.marker as? InstitutionalInvestorsChartMarkerView)?.run {
            // Reversed to match the bar x indices, so the marker finds the item under a touched
            // bar by its index.
            dataList = institutionalInvestorsData.reversed()
            setVisibility(
                foreignLegend.isSelected,
                investmentTrustLegend.isSelected,
                dealerLegend.isSelected
            )
        }
        // The data is set last, after the axis range and marker are ready, and invalidate forces a
        // redraw with the new values.
        chart.data = data
        chart.invalidate()
    }

    /**
     * Builds one stacked entry per item at x = position in the reversed list. Each stack holds the
     * foreign, investment-trust and dealer values in that order; a series that is null or whose
     * legend is off contributes 0.
     */
    private fun barData(fragment: QspInstitutionalTradingFragment, list: List<ChartData>): BarData {
        val context = fragment.chart.context
        val data = list.reversed()
        val entries = data.mapIndexed { index, it ->
            val foreign =
                if (it.foreignTotal != null &&
                    fragment.foreignLegend.isSelected
                ) {
                    it.foreignTotal.toFloat()
                } else {
                    0f
                }
            val trust =
                if (it.investmentTrustTotal != null &&
                    fragment.investmentTrustLegend.isSelected
                ) {
                    it.investmentTrustTotal.toFloat()
                } else {
                    0f
                }
            val dealer =
                if (it.dealerTotal != null &&
                    fragment.dealerLegend.isSelected
                ) {
                    it.dealerTotal.toFloat()
                } else {
                    0f
                }
            // For example, with the foreign legend off, an item with foreign 1200, trust -300 and
            // dealer 50 yields the stack [0, -300, 50].
            BarEntry(index.toFloat(), floatArrayOf(foreign, trust, dealer))
        }
        // Per-item sums of the selected series, cut to Int, used only to size the left-axis
        // labels; list order does not matter for the min and max.
        val total = list.map {
            val foreign =
                if (it.foreignTotal != null &&
                    fragment.foreignLegend.isSelected
                ) {
                    it.foreignTotal.toInt()
                } else {
                    0
                }
            val investmentTrust =
                if (it.investmentTrustTotal != null &&
                    fragment.investmentTrustLegend.isSelected
                ) {
                    it.investmentTrustTotal.toInt()
                } else {
                    0
                }
            val dealer =
                if (it.dealerTotal != null &&
                    fragment.dealerLegend.isSelected
                ) {
                    it.dealerTotal.toInt()
                } else {
                    0
                }
            foreign + investmentTrust + dealer
        }
        // An empty list gives 0 for both, so the range is 0.
        val max = total.maxOrNull() ?: 0
        val min = total.minOrNull() ?: 0
        // Small value ranges get fewer y-axis labels
        if (max - min < 5) {
            // When the stacked totals span fewer than 5 units, the label count equals the span,
            // from 0 to 4. For example, totals of 3 and 5 give 2 labels, and equal totals give 0.
            // This changes the chart's left axis as a side effect of building bar data, and a
            // later range of 5 or more restores the configured count.
            fragment.chart.axisLeft.setLabelCount(max - min)
        } else {
            fragment.chart.axisLeft.setLabelCount(defaultLeftLabelCount)
        }
        // The three stack segments take chart category colors 1 to 3, in the same order as the
        // stack values.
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
     * The price line shares the reversed order with the bars, so each price sits at its bar's x.
     * Prices that are null or do not parse become null points, and the line is plotted against the
     * right axis, separate from the volume bars on the left.
     */
    private fun lineData(fragment: QspInstitutionalTradingFragment, list: List<ChartData>): LineData {
        val context = fragment.chart.context
        val data = list.reversed()
        return createLineData(
            data.map { it.price?.toFloatOrNull() },
            context.getStyledAttrs().getColor(R.attr.ysChartCategory4),
            YAxis.AxisDependency.RIGHT
        )
    }

    /**
     * Both broker lists use the summary layout of BrokerListAdapter; setBrokerSummaryData later
     * submits the over-buy and over-sell brokers to them.
     */
    private fun setupBrokerSummary() {
        brokerOverbuyRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = BrokerListAdapter(BrokerListAdapter.Type.Summary)
        }
        brokerOversellRv.run {
            layoutManager = LinearLayoutManager(context)
            adapter = BrokerListAdapter(BrokerListAdapter.Type.Summary)
        }

        // The detail links open the same broker dialog as the header arrow, but preselect the
        // over-buy or over-sell tab.
        brokerOverbuyDetailTv.setOnClickListener {
            BrokerTradingDetailDialogFragment.newInstance(ysSymbol, BrokerTradingDetailDialogFragment.Tab.Overbuy)
                .show(childFragmentManager, BrokerTradingDetailDialogFragment.TAG)
        }

        brokerOversellDetailTv.setOnClickListener {
            BrokerTradingDetailDialogFragment.newInstance(ysSymbol, BrokerTradingDetailDialogFragment.Tab.Oversell)
                .show(childFragmentManager, BrokerTradingDetailDialogFragment.TAG)
        }
    }
}
