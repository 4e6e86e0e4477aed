/*
 * Fills a chart highlight marker with one quarter's balance-sheet figures for the tapped point.
 * The public setUp stores the data list and which of five series are shown. The chart later calls
 * refresh with an entry whose x value is used as an index into that list. refresh writes the year
 * and quarter, then fills each row through the private setUp, which picks one shared unit for all
 * rows from the smallest enabled value, formats the row and hides it when its series is off. setUp
 * must run before refresh, or the empty list makes refresh do nothing.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

class BalanceSheetSummaryMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_balance_sheet_summary_chart_marker) {

    private val timeTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_time)

    private val currentLiabilitiesTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_current_liabilities)

    private val currentAssetsTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_current_assets)

    private val equityTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_equity)

    private val totalLiabilitiesTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_total_liabilities)

    private val totalAssetsTv: TextView =
        findViewById(R.id.tv_balance_sheet_summary_chart_marker_total_assets)

    /**
     * Indexed by the entry's x value, so its order has to match the order of the charted points.
     */
    private var dataList = emptyList<BalanceSheetChartData.SummaryData>()

    /**
     * Each flag both hides the matching row and removes that series from the unit choice.
     */
    private var currentLiabilitiesEnable = false
    private var currentAssetsEnable = false
    private var equityEnable = false
    private var totalLiabilitiesEnable = false
    private var totalAssetsEnable = false

    // Chooses the divisor and unit string from the smallest charted value
    private fun getUnitStringResPair(): Pair<Int, Int>? {
        // Only enabled series count toward the minimum. Nulls are dropped, and an empty or
        // all-null list yields null.
        val dataList = dataList
            .map {
                listOfNotNull(
                    it.currentLiabilities.takeIf { currentLiabilitiesEnable },
                    it.currentAssets.takeIf { currentAssetsEnable },
                    it.equity.takeIf { equityEnable },
                    it.totalLiabilities.takeIf { totalLiabilitiesEnable },
                    it.totalAssets.takeIf { totalAssetsEnable }
                )
            }
            .flatten()
            .minOrNull()
            ?: return null

        // Example: if the smallest enabled value is 5e7, values are divided by 1,000,000 and shown
        // with the million unit; if it is 3e8, they are divided by 100,000,000, so 4.56e8 becomes
        // 4.56 in the billion unit.
        return if (dataList < 1e8) {
            1_000_000 to R.string.revenue_amount_million
        } else {
            100_000_000 to R.string.revenue_amount_billion
        }
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // x is truncated to an index; an index outside the list returns early and leaves the
        // marker showing its previous content.
        val data = dataList.getOrNull(e.x.toInt()) ?: return
        // A null date gives an empty time label rather than a placeholder.
        timeTv.text = data.date?.run {
            "${getFormattedTimeFromUtcString(this, "yyyy")} ${getQuarterFromUtcString(this)}"
        }.orEmpty()
        setUp(
            currentLiabilitiesTv,
            data.currentLiabilities,
            R.string.balance_sheet_chart_marker_current_liabilities,
            currentLiabilitiesEnable
        )
        setUp(
            currentAssetsTv,
            data.currentAssets,
            R.string.balance_sheet_chart_marker_current_assets,
            currentAssetsEnable
        )
        setUp(
            equityTv,
            data.equity,
            R.string.balance_sheet_chart_marker_equity,
            equityEnable
        )
        setUp(
            totalLiabilitiesTv,
            data.totalLiabilities,
            R.string.balance_sheet_chart_marker_total_liabilities,
            totalLiabilitiesEnable
        )
        setUp(
            totalAssetsTv,
            data.totalAssets,
            R.string.balance_sheet_chart_marker_total_assets,
            totalAssetsEnable
        )
    }

    private fun setUp(view: TextView, data: Double?, @StringRes stringRes: Int, visible: Boolean) {
        // The unit pair is recomputed over the whole list for every row; when it is null, this
        // row's text and visibility are left as they were.
        val (divideBase, unitRes) = getUnitStringResPair() ?: return
        val valueStr = data?.let {
            string(unitRes, StringUtils.roundTwoDecimal(it / divideBase))
        } ?: string(R.string.data_empty)

        view.text = string(stringRes, valueStr)
        view.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The parameter order differs from the field order, because total assets comes before total
     * liabilities. Positional callers must follow this signature; named arguments avoid the
     * mix-up.
     */
    fun setUp(
        data: List<BalanceSheetChartData.SummaryData>,
        currentLiabilitiesEnable: Boolean = false,
        currentAssetsEnable: Boolean = false,
        equityEnable: Boolean = false,
        totalAssetsEnable: Boolean = false,
        totalLiabilitiesEnable: Boolean = false
    ) {
        this.dataList = data
        this.currentLiabilitiesEnable = currentLiabilitiesEnable
        this.currentAssetsEnable = currentAssetsEnable
        this.equityEnable = equityEnable
        this.totalAssetsEnable = totalAssetsEnable
        this.totalLiabilitiesEnable = totalLiabilitiesEnable
    }
}
