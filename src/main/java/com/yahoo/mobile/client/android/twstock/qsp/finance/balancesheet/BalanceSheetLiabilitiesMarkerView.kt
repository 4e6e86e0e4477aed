/*
 * Renders the tooltip the balance-sheet liabilities chart shows for a highlighted point: one time
 * row plus six amount rows read from a LiabilitiesData item. The host calls setUp first to hand
 * over the list and which series are switched on, and refresh then uses the entry's x value as the
 * list index. Each amount row goes through the private TextView.setUp extension, which scales the
 * number by a unit chosen from the whole list, so every row in one tooltip uses the same unit. The
 * total row is always shown; the other five follow their flags.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.content.Context
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.view.isVisible

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

class BalanceSheetLiabilitiesMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_balance_sheet_liabilities_chart_marker) {
    private val timeTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_time)
    private val shortTermDebtTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_short_term_debt)
    private val shortTermBillsPayableTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_short_term_bills_payable)
    private val accountsPayableTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_accounts_payable)
    private val currentPortionOfLongTermLiabilitiesTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_current_portion_of_long_term_liabilities)
    private val longTermLiabilitiesTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_long_term_liabilities)
    private val totalLiabilitiesTv: TextView = findViewById(R.id.tv_balance_sheet_liabilities_chart_marker_total_liabilities)

    /**
     * Indexed by the chart entry's x value; it stays empty until setUp is called, and while empty
     * refresh returns without changing anything.
     */
    private var dataList: List<BalanceSheetChartData.LiabilitiesData> = emptyList()

    /**
     * Visibility flags for the optional rows, copied in by setUp and read on every refresh.
     */
    private var shortTermDebtEnable: Boolean = false
    private var shortTermBillsPayableEnable: Boolean = false
    private var accountsPayableEnable: Boolean = false

    private var currentPortionOfLongTermLiabilitiesEnable: Boolean = false
    private var longTermLiabilitiesEnable: Boolean = false


    override fun refresh(e: Entry, highlight: Highlight) {
        // x is truncated to an index, so x = 3.0 reads the fourth item; an index outside the list
        // returns early and the marker keeps its previous text.
        val data = dataList.getOrNull(e.x.toInt()) ?: return

        // Year followed by the quarter taken from the same UTC string; a null date clears the row.
        timeTv.text = data.date?.let {
            "${getFormattedTimeFromUtcString(it, "yyyy")} ${getQuarterFromUtcString(it)}"
        } ?: ""

        shortTermDebtTv.setUp(
            value = data.shortTermDebt,
            templateRes = R.string.balance_sheet_chart_marker_short_term_debt,
            visible = shortTermDebtEnable,
        )
        shortTermBillsPayableTv.setUp(
            value = data.shortTermBillsPayable,
            templateRes = R.string.balance_sheet_chart_marker_short_term_bills_payable,
            visible = shortTermBillsPayableEnable,
        )
        accountsPayableTv.setUp(
            value = data.accountsPayable,
            templateRes = R.string.balance_sheet_chart_marker_accounts_payable,
            visible = accountsPayableEnable,
        )
        currentPortionOfLongTermLiabilitiesTv.setUp(
            value = data.currentPortionOfLongTermLiabilities,
            templateRes = R.string.balance_sheet_chart_marker_current_portion_of_long_term_liabilities,
            visible = currentPortionOfLongTermLiabilitiesEnable,
        )
        longTermLiabilitiesTv.setUp(
            value = data.longTermLiabilities,
            templateRes = R.string.balance_sheet_chart_marker_long_term_liabilities,
            visible = longTermLiabilitiesEnable,
        )
        // Total has no flag and is shown whenever a unit can be chosen.
        totalLiabilitiesTv.setUp(
            value = data.totalLiabilities,
            templateRes = R.string.balance_sheet_chart_marker_total_liabilities,
            visible = true,
        )
    }

    /**
     * Stores the data and flags without touching the views; the next refresh applies them.
     */
    fun setUp(
        data: List<BalanceSheetChartData.LiabilitiesData>,
        shortTermDebtEnable: Boolean,
        shortTermBillsPayableEnable: Boolean,
        accountsPayableEnable: Boolean,
        currentPortionOfLongTermLiabilitiesEnable: Boolean,
        longTermLiabilitiesEnable: Boolean,
    ) {
        dataList = data
        this.shortTermDebtEnable = shortTermDebtEnable
        this.shortTermBillsPayableEnable = shortTermBillsPayableEnable
        this.accountsPayableEnable = accountsPayableEnable
        this.currentPortionOfLongTermLiabilitiesEnable = currentPortionOfLongTermLiabilitiesEnable
        this.longTermLiabilitiesEnable = longTermLiabilitiesEnable
    }

    // Picks the display unit (million or hundred million) from the smallest amount in the data
    private fun getUnitStringResPair(): Pair<Int, Int>? {
        // Only short-term debt and total liabilities take part, and nulls are dropped; if no item
        // has either value the result is null.
        val minAmount = (dataList.map {
            listOfNotNull(
                it.shortTermDebt,
                it.totalLiabilities
            )
        }).flatten().minOrNull()
        return minAmount?.let {
            // For example, a minimum of 50,000,000 gives a divisor of 1,000,000, while a minimum
            // of 300,000,000 gives 100,000,000.
            if (it < 100000000) {
                Pair(1000000, R.string.revenue_amount_million)
            } else {
                Pair(100000000, R.string.revenue_amount_billion)
            }
        }
    }

    private fun TextView.setUp(value: Double?, @StringRes templateRes: Int, visible: Boolean) {
        // The unit is recomputed for every row; when it is null the block is skipped, so neither
        // the text nor the visibility changes.
        getUnitStringResPair()?.let { (unit, unitRes) ->
            val valueStr = string(R.string.data_empty)
            // A null value shows the data_empty string in place of a number; otherwise, for
            // example, 450,000,000 divided by 100,000,000 gives 4.5 before rounding to two
            // decimals.
            val valueUnitStr = value?.let { value2 ->
                string(
                    unitRes,
                    StringUtils.roundTwoDecimal(value2 / unit)
                )
            } ?: valueStr

            text = string(templateRes, valueUnitStr)
            isVisible = visible
        }
    }
}
