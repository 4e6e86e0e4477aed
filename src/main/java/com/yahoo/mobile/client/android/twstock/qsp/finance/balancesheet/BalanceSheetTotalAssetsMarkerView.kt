/*
 * Fills a chart highlight marker with one quarter's asset breakdown for the tapped point. setUp
 * stores the data list and three optional series flags. refresh then reads the point at the
 * entry's x index, writes the year and quarter, and fills four rows through the private setUp.
 * Total assets always counts toward the shared unit choice and its row is always visible. The
 * current assets, long-term investment and fixed assets rows depend on their flags.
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

class BalanceSheetTotalAssetsMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_balance_sheet_total_assets_chart_marker) {

    private val timeTv: TextView =
        findViewById(R.id.tv_balance_sheet_total_assets_chart_marker_time)

    private val currentAssetsTv: TextView =
        findViewById(R.id.tv_balance_sheet_total_assets_chart_marker_current_assets)

    private val longTermInvestmentTv: TextView =
        findViewById(R.id.tv_balance_sheet_total_assets_chart_marker_long_term_investment)

    private val fixedAssetsTv: TextView =
        findViewById(R.id.tv_balance_sheet_total_assets_chart_marker_fixed_assets)

    private val totalAssetsTv: TextView =
        findViewById(R.id.tv_balance_sheet_total_assets_chart_marker_total_assets)

    /**
     * Indexed by the entry's x value, so it must be in the same order as the charted points; it
     * stays empty until setUp is called.
     */
    private var dataList = emptyList<BalanceSheetChartData.TotalAssetsData>()

    private var currentAssetsEnable = false
    private var longTermInvestmentEnable = false
    private var fixedAssetsEnable = false

    // Chooses the divisor and unit string from the smallest charted value
    private fun getUnitStringResPair(): Pair<Int, Int>? {
        // Total assets enters unconditionally, so the result is null only when every total is null
        // and every enabled series is null as well.
        val dataList = dataList
            .map {
                listOfNotNull(
                    it.currentAssets.takeIf { currentAssetsEnable },
                    it.longTermInvestment.takeIf { longTermInvestmentEnable },
                    it.fixedAssets.takeIf { fixedAssetsEnable },
                    it.totalAssets
                )
            }
            .flatten()
            .minOrNull()
            ?: return null

        // Same threshold as the summary marker. A minimum of 8e7 picks 1,000,000 and the million
        // unit, so 1.234e9 is divided down to 1234. A minimum of 2e8 picks 100,000,000, giving
        // 12.34.
        return if (dataList < 1e8) {
            1_000_000 to R.string.revenue_amount_million
        } else {
            100_000_000 to R.string.revenue_amount_billion
        }
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // Out-of-range x or an empty list returns early and leaves the marker unchanged.
        val data = dataList.getOrNull(e.x.toInt()) ?: return
        timeTv.text = data.date?.run {
            "${getFormattedTimeFromUtcString(this, "yyyy")} ${getQuarterFromUtcString(this)}"
        }.orEmpty()
        setUp(
            currentAssetsTv,
            data.currentAssets,
            R.string.balance_sheet_chart_marker_current_assets,
            currentAssetsEnable
        )
        setUp(
            longTermInvestmentTv,
            data.longTermInvestment,
            R.string.balance_sheet_chart_marker_long_term_investment,
            longTermInvestmentEnable
        )
        setUp(
            fixedAssetsTv,
            data.fixedAssets,
            R.string.balance_sheet_chart_marker_fixed_assets,
            fixedAssetsEnable
        )
        // Passed true, so the total row shows even though no flag controls it.
        setUp(
            totalAssetsTv,
            data.totalAssets,
            R.string.balance_sheet_chart_marker_total_assets,
            true
        )
    }

    private fun setUp(view: TextView, data: Double?, @StringRes stringRes: Int, visible: Boolean) {
        // The whole list is rescanned for each of the four rows; with no unit pair, the row is
        // left untouched.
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
     * Leaving a flag at its default hides that row and drops its series from the unit choice.
     */
    fun setUp(
        data: List<BalanceSheetChartData.TotalAssetsData>,
        currentAssetsEnable: Boolean = false,
        longTermInvestmentEnable: Boolean = false,
        fixedAssetsEnable: Boolean = false
    ) {
        this.dataList = data
        this.currentAssetsEnable = currentAssetsEnable
        this.longTermInvestmentEnable = longTermInvestmentEnable
        this.fixedAssetsEnable = fixedAssetsEnable
    }
}
