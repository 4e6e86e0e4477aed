/*
 * Shows the popup for a highlighted point on the cash-flow chart. setUp stores the rows, the
 * period and which of the five series are shown. refresh turns the entry's x into a row index and
 * picks one unit for all rows from their smallest enabled value. It then fills the time label and
 * the five value labels, and hides the labels of disabled series. Until setUp runs the list is
 * empty, so refresh returns without changing anything.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView
import kotlin.math.abs
import kotlin.math.round

/**
 * 現金流量表圖表選取標記
 */
class CashFlowStatementChartMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_cash_flow_statement_chart_marker) {

    /**
     * Indexed by the rounded entry x, so the order must match the chart's entries.
     */
    private var dataList: List<CashFlowStatementChartData> = emptyList()
    /**
     * Decides in getTimeString whether the label shows a quarter or only the year.
     */
    private var checkedPeriod: CashFlowStatementFragment.Period = CashFlowStatementFragment.Period.Quarter

    // 是否顯示選取標記
    private var operatingCashFlowEnable = true
    /**
     * Defaults show operating, free and net cash flow until setUp overrides them.
     */
    private var investingCashFlowEnable = false
    private var financingCashFlowEnable = false
    private var freeCashFlowEnable = true
    private var netCashFlowEnable = true

    private val timeTv = findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_time)

    private val operatingCashFlowTv =
        findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_operating_cash_flow)

    private val investingCashFlowTv =
        findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_investing_cash_flow)

    private val financingCashFlowTv =
        findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_financing_cash_flow)

    private val freeCashFlowTv =
        findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_free_cash_flow)

    private val netCashFlowTv =
        findViewById<TextView>(R.id.tv_cash_flow_statement_chart_marker_net_cash_flow)

    /**
     * Replaces all marker state at once; the labels change only on the next refresh.
     */
    fun setUp(
        data: List<CashFlowStatementChartData>,
        period: CashFlowStatementFragment.Period,
        operatingCashFlowEnable: Boolean,
        investingCashFlowEnable: Boolean,
        financingCashFlowEnable: Boolean,
        freeCashFlowEnable: Boolean,
        netCashFlowEnable: Boolean
    ) {
        this.dataList = data
        this.checkedPeriod = period
        this.operatingCashFlowEnable = operatingCashFlowEnable
        this.investingCashFlowEnable = investingCashFlowEnable
        this.financingCashFlowEnable = financingCashFlowEnable
        this.freeCashFlowEnable = freeCashFlowEnable
        this.netCashFlowEnable = netCashFlowEnable
    }

    /**
     * A null date gives an empty label. Quarter and QuarterSum both show the year followed by the
     * quarter; Year shows only the "yyyy" year.
     */
    private fun getTimeString(data: CashFlowStatementChartData): String {
        val date = data.date ?: return ""
        return when (checkedPeriod) {
            CashFlowStatementFragment.Period.Quarter,
            CashFlowStatementFragment.Period.QuarterSum -> {
                "${getFormattedTimeFromUtcString(date, "yyyy")} ${getQuarterFromUtcString(date)}"
            }
            CashFlowStatementFragment.Period.Year -> {
                getFormattedTimeFromUtcString(date, "yyyy")
            }
        }
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // Rounds x to the nearest row, so x = 2.4 reads row 2. If the index is out of range,
        // refresh returns and the old text stays.
        val index = round(e.x).toInt()
        val data = dataList.getOrNull(index) ?: return
        // The unit comes from the signed minimum over every row's enabled values, not just this
        // row. Example: a minimum of 250,000,000 has abs ≥ 100,000,000, so the base is 100,000,000
        // and the billion string is used. A minimum of -50,000,000 gives the million base, even
        // when other values reach billions. If no enabled value exists, refresh returns unchanged.
        val (base, unitTitle) =  dataList.map {
            listOfNotNull(
                it.operatingCashFlow.takeIf { operatingCashFlowEnable },
                it.investingCashFlow.takeIf { investingCashFlowEnable },
                it.financingCashFlow.takeIf { financingCashFlowEnable },
                it.freeCashFlow.takeIf { freeCashFlowEnable },
                it.netCashFlow.takeIf { netCashFlowEnable }
            )
        }.flatten()
            .minOrNull()
            ?.let { minNum ->
                if (abs(minNum) < 100000000) {
                    Pair(1000000, R.string.revenue_amount_million)
                } else {
                    Pair(100000000, R.string.revenue_amount_billion)
                }
            } ?: return

        // Shown for an enabled series whose value in this row is null.
        val dataEmpty = string(R.string.data_empty)
        timeTv.text = getTimeString(data)
        // Each series divides by the shared base, e.g. 1,234,567 / 1,000,000 = 1.234567, before
        // StringUtils.roundTwoDecimal and the unit string. Its text is set even when its flag
        // hides it.
        operatingCashFlowTv.apply {
            val text = data.operatingCashFlow
                ?.let { string(unitTitle, StringUtils.roundTwoDecimal(it / base)) }
                ?: dataEmpty
            operatingCashFlowTv.text = string(R.string.cash_flow_statement_chart_marker_operating_cash_flow, text)
            isVisible = operatingCashFlowEnable
        }
        investingCashFlowTv.apply {
            val text = data.investingCashFlow
                ?.let { string(unitTitle, StringUtils.roundTwoDecimal(it / base)) }
                ?: dataEmpty
            investingCashFlowTv.text = string(R.string.cash_flow_statement_chart_marker_investing_cash_flow, text)
            isVisible = investingCashFlowEnable
        }
        financingCashFlowTv.apply {
            val text = data.financingCashFlow
                ?.let { string(unitTitle, StringUtils.roundTwoDecimal(it / base)) }
                ?: dataEmpty
            financingCashFlowTv.text = string(R.string.cash_flow_statement_chart_marker_financing_cash_flow, text)
            isVisible = financingCashFlowEnable
        }
        freeCashFlowTv.apply {
            val text = data.freeCashFlow
                ?.let { string(unitTitle, StringUtils.roundTwoDecimal(it / base)) }
                ?: dataEmpty
            freeCashFlowTv.text = string(R.string.cash_flow_statement_chart_marker_free_cash_flow, text)
            isVisible = freeCashFlowEnable
        }
        netCashFlowTv.apply {
            val text = data.netCashFlow
                ?.let { string(unitTitle, StringUtils.roundTwoDecimal(it / base)) }
                ?: dataEmpty
            netCashFlowTv.text = string(R.string.cash_flow_statement_chart_marker_net_cash_flow, text)
            isVisible = netCashFlowEnable
        }
    }
}
