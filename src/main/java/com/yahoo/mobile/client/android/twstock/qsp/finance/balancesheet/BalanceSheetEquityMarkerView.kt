/*
 * Shows the marker popup for the balance sheet equity chart, filling year and quarter, share
 * capital and equity text from the data item at the highlighted entry's x index. setUp(data) must
 * be called before refresh; otherwise refresh finds no item and leaves the views unchanged. Both
 * amounts on every marker use one shared unit chosen from the smallest value in the whole list.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet.BalanceSheetChartData.EquityData
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

/**
 * Balance Sheet Equity Chart Marker
 */
class BalanceSheetEquityMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_balance_sheet_equity_chart_marker) {

    private val timeTv =
        findViewById<TextView>(R.id.tv_balance_sheet_equity_chart_marker_time)
    private val shareCapitalTv =
        findViewById<TextView>(R.id.tv_balance_sheet_equity_chart_marker_share_capital)
    private val equityTv =
        findViewById<TextView>(R.id.tv_balance_sheet_equity_chart_marker_equity)

    private var dataList = listOf<EquityData>()

    /**
     * Recomputed on each read from the minimum of all non-null share capital and equity values. A
     * minimum of 85,000,000 picks divisor 1,000,000 with the million string, and 250,000,000 picks
     * 100,000,000 with the billion string. It is null when no value is present.
     */
    private val unitStringResPair: Pair<Int, Int>?
        get() = dataList.flatMap { dataItem ->
            listOfNotNull(
                dataItem.shareCapital,
                dataItem.equity
            )
        }.minOrNull()?.let {
            if (it < 100_000_000) {
                // < 100,000,000
                Pair(1_000_000, R.string.revenue_amount_million)
            } else {
                // >= 100,000,000
                Pair(100_000_000, R.string.revenue_amount_billion)
            }
        }

    override fun refresh(e: Entry, highlight: Highlight) {
        // The x value is truncated to a list index, and an index out of range skips the update.
        dataList.getOrNull(e.x.toInt())?.let { dataItem ->
            timeTv.text = dataItem.date
                ?.run {
                    "${getFormattedTimeFromUtcString(this, "yyyy")} ${getQuarterFromUtcString(this)}"
                }
                .orEmpty()

            shareCapitalTv.setUp(dataItem.shareCapital, R.string.balance_sheet_chart_marker_share_capital)
            equityTv.setUp(dataItem.equity, R.string.balance_sheet_chart_marker_equity)
        }
    }

    fun setUp(data: List<EquityData>) {
        dataList = data
    }

    /**
     * Leaves the text unchanged when no unit exists. A null value puts the data_empty string into
     * the template; otherwise the value is divided by the unit and passed through
     * StringUtils.roundTwoDecimal.
     */
    private fun TextView.setUp(value: Double?, @StringRes templateRes: Int) {
        unitStringResPair?.let { pair ->
            val (unitRaw, unitStringRes) = pair
            text = string(
                templateRes,
                value?.let { dataValue ->
                    string(
                        unitStringRes,
                        StringUtils.roundTwoDecimal(dataValue / unitRaw)
                    )
                } ?: string(R.string.data_empty)
            )
        }
    }
}
