/*
 * Fills a chart marker popup with the income-statement figures of the highlighted period. setUp
 * must run first: it stores the full data list, the period type and which of the five series are
 * shown. refresh then reads that stored state each time an entry is highlighted. It maps the
 * entry's x to a list index, picks one scale for all rows from the smallest visible value, then
 * formats each row and hides the rows of disabled series.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.incomestatement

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
import kotlin.math.round

class IncomeStatementChartMarkerView(context: Context) : StockBaseMarkerView(context, R.layout.layout_income_statement_chart_marker) {

    private val timeTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_time)
    private val revenueTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_revenue)
    private val grossProfitTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_gross_profit)
    private val operatingExpenseTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_operating_expense)
    private val operatingProfitTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_operating_profit)
    private val netIncomeTv: TextView = findViewById(R.id.tv_income_statement_chart_marker_net_income)

    /**
     * Indexed by the rounded chart x value in refresh; it stays empty until setUp, so refresh
     * returns without touching the views.
     */
    private var dataList: List<IncomeStatementChartData> = emptyList()
    private var checkedPeriod = IncomeStatementFragment.Period.Quarter
    private var revenueEnable = true
    private var grossProfitEnable = true
    private var operatingExpenseEnable = false
    private var operatingProfitEnable = false
    private var netIncomeEnable = true

    /**
     * Quarterly periods show the year followed by the quarter derived from the same UTC string,
     * while yearly periods show only the year; a null date yields an empty string.
     */
    private fun getTimeString(data: IncomeStatementChartData): String {
        return data.date?.let {
            when (checkedPeriod) {
                IncomeStatementFragment.Period.Quarter, IncomeStatementFragment.Period.QuarterSum -> {
                    "${getFormattedTimeFromUtcString(it, "yyyy")} ${getQuarterFromUtcString(it)}"
                }
                IncomeStatementFragment.Period.Year -> {
                    getFormattedTimeFromUtcString(it, "yyyy")
                }
            }
        } ?: ""
    }

    fun setUp(data: List<IncomeStatementChartData>, period: IncomeStatementFragment.Period, revenueEnable: Boolean,
              grossProfitEnable: Boolean, operatingExpenseEnable: Boolean, operatingProfitEnable: Boolean,
              netIncomeEnable: Boolean) {
        dataList = data
        checkedPeriod = period
        this.revenueEnable = revenueEnable
        this.grossProfitEnable = grossProfitEnable
        this.operatingExpenseEnable = operatingExpenseEnable
        this.operatingProfitEnable = operatingProfitEnable
        this.netIncomeEnable = netIncomeEnable
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // Rounding lets an x such as 2.6 select index 3; an index outside the list makes refresh
        // return early and leaves the previous texts on screen.
        val index = round(e.x).toInt()
        val incomeStatementChartData = dataList.getOrNull(index) ?: return

        // Collects every enabled series value across all periods, not only the highlighted one, so
        // the chosen unit stays the same wherever the marker is shown.
        val doubleList: List<Double> = dataList.map {
            val revenue = if (revenueEnable) it.revenue else null
            val grossProfit = if (grossProfitEnable) it.grossProfit else null
            val operatingExpense = if (operatingExpenseEnable) it.operatingExpenses else null
            val operatingProfit = if (operatingProfitEnable) it.operatingProfit else null
            val netIncome = if (netIncomeEnable) it.netIncome else null
            listOfNotNull(revenue, grossProfit, operatingExpense, operatingProfit, netIncome)
        }.flatten()

        // If no enabled value exists in any period, the views are left unchanged.
        doubleList.minOrNull()?.let {
            // The smallest value decides the scale. A minimum of 50,000,000 picks 1,000,000, so a
            // revenue of 250,000,000 shows as 250 with the million string. A minimum of
            // 300,000,000 picks 100,000,000, and the same revenue shows as 2.5. Any negative
            // minimum falls into the million branch.
            val (unit, unitStringRes) = if (it < 100000000) {
                Pair(1000000, R.string.revenue_amount_million)
            } else {
                Pair(100000000, R.string.revenue_amount_billion)
            }
            timeTv.text = getTimeString(incomeStatementChartData)
            // Each row wraps the scaled two-decimal amount in its own label string, and a null
            // amount shows the empty-data text instead. Visibility follows only the enabled flag,
            // whether or not the value is null.
            revenueTv.text = incomeStatementChartData.revenue?.let { revenue ->
                string(unitStringRes, StringUtils.roundTwoDecimal(revenue / unit))
            }?.let {
                string(R.string.income_statement_chart_marker_revenue, it)
            } ?: string(R.string.data_empty)
            revenueTv.isVisible = revenueEnable

            grossProfitTv.text = incomeStatementChartData.grossProfit?.let { grossProfit ->
                string(unitStringRes, StringUtils.roundTwoDecimal(grossProfit / unit))
            }?.let {
                string(R.string.income_statement_chart_marker_gross_profit, it)
            } ?: string(R.string.data_empty)
            grossProfitTv.isVisible = grossProfitEnable

            operatingExpenseTv.text = incomeStatementChartData.operatingExpenses?.let { operatingExpense ->
                string(unitStringRes, StringUtils.roundTwoDecimal(operatingExpense / unit))
            }?.let {
                string(R.string.income_statement_chart_marker_operating_expense, it)
            } ?: string(R.string.data_empty)
            operatingExpenseTv.isVisible = operatingExpenseEnable

            operatingProfitTv.text = incomeStatementChartData.operatingProfit?.let { operatingExpense ->
                string(unitStringRes, StringUtils.roundTwoDecimal(operatingExpense / unit))
            }?.let {
                string(R.string.income_statement_chart_marker_operating_profit, it)
            } ?: string(R.string.data_empty)
            operatingProfitTv.isVisible = operatingProfitEnable

            netIncomeTv.text = incomeStatementChartData.netIncome?.let { netIncome ->
                string(unitStringRes, StringUtils.roundTwoDecimal(netIncome / unit))
            }?.let {
                string(R.string.income_statement_chart_marker_net_income, it)
            } ?: string(R.string.data_empty)
            netIncomeTv.isVisible = netIncomeEnable

        }
    }
}
