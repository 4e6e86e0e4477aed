/*
 * Fills a chart highlight marker with the revenue figures of the touched point. setUp stores the
 * point list, the chosen period and which optional rows to show, and it has to run before refresh
 * reads them. refresh maps the entry's x to a list index and scales both revenue figures by one
 * unit picked from the smallest revenue in the list. It labels the date according to the period
 * and colors growth values by their sign through toColoredText and getValueColor.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.revenue

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.qsp.finance.revenue.RevenueFragment.Period
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView
import kotlin.math.round

class RevenueChartMarkerView(context: Context) : StockBaseMarkerView(context, R.layout.layout_revenue_chart_marker) {

    private val timeTv = findViewById<TextView>(R.id.tv_revenue_chart_marker_time)
    private val revenueTv = findViewById<TextView>(R.id.tv_revenue_chart_marker_revenue)
    private val lastYearRevenueTv = findViewById<TextView>(R.id.tv_revenue_chart_marker_last_year_revenue)
    private val growthTv = findViewById<TextView>(R.id.tv_revenue_chart_marker_growth)
    private val yearGrowthTv = findViewById<TextView>(R.id.tv_revenue_chart_marker_year_growth)

    /**
     * Points indexed by chart x. setUp replaces the whole list.
     */
    private var dataList = listOf<RevenueChartData>()
    private var checkedPeriod: Period = Period.Month

    /**
     * Visibility flags applied on each refresh. Growth shows by default, and the other two rows
     * stay hidden until setUp turns them on.
     */
    private var lastYearRevenueEnable = false
    private var growthEnable = true
    private var yearGrowthEnable = false

    /**
     * Quarter labels join the formatted year with the text from getQuarterFromUtcString, separated
     * by a space.
     */
    private fun getTimeString(data: RevenueChartData): String {
        return when (checkedPeriod) {
            Period.Month -> data.date.getFormattedTimeFromUtcString("yyyy/MM")
            Period.Quarter -> "${data.date.getFormattedTimeFromUtcString("yyyy")} ${data.date.getQuarterFromUtcString()}"
            Period.Year -> data.date.getFormattedTimeFromUtcString("yyyy")
        }
    }

    /**
     * Null and zero share the even color. Positive values get the up color and negative values get
     * the down color.
     */
    private fun getValueColor(value: Double?): Int {
        val arrtibutes = context.getStyledAttrs()
        return when {
            value == null -> arrtibutes.getColor(R.attr.ysPriceEven)
            value > 0.0 -> arrtibutes.getColor(R.attr.ysPriceUp)
            value < 0.0 -> arrtibutes.getColor(R.attr.ysPriceDown)
            else -> arrtibutes.getColor(R.attr.ysPriceEven)
        }
    }

    /**
     * Fills the template with the value, or with the empty-data placeholder when the value is
     * null. Only the first place where the value text appears is colored. If the filled template
     * does not contain that text, no span is set.
     */
    private fun toColoredText(
        @StringRes templateRes: Int,
        valueString: String?,
        valueColor: Int = context.getStyledAttrs().getColor(R.attr.ysPriceEven)
    ): SpannableString {
        val value = valueString ?: string(R.string.data_empty)
        val string = SpannableString(string(templateRes, value))
        string.indexOf(value)
            .takeIf { it >= 0 }
            ?.let { index ->
                string.setSpan(
                    ForegroundColorSpan(valueColor),
                    index,
                    index + value.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        return string
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // Rounds x to the nearest index, so 2.6 becomes 3. An index outside the list returns early
        // and leaves the previous texts in place.
        val data = dataList.getOrNull(round(e.x).toInt()) ?: return

        // The display unit is chosen from the smallest revenue in the chart
        val (denominator, unitRes) = dataList.mapNotNull { it.revenue }
            .minOrNull()
            ?.let { minRevenue ->
                when {
                    // If no point has a revenue, refresh returns before any text is set. For
                    // example, a smallest revenue of 50,000,000 selects the million unit, and
                    // 123,456,789 / 1,000,000 = 123.456789 is passed to roundTwoDecimal. A
                    // smallest revenue of 100,000,000 or more switches to the billion unit with
                    // denominator 100,000,000.
                    minRevenue < 100_000_000 -> Pair(1_000_000, R.string.revenue_amount_million)
                    else -> Pair(100_000_000, R.string.revenue_amount_billion)
                }
            } ?: return

        timeTv.text = getTimeString(data)

        // A missing revenue stays null, so toColoredText shows the empty-data placeholder.
        val revenueStr = data.revenue?.let {
            string(
                unitRes,
                StringUtils.roundTwoDecimal(it / denominator)
            )
        }
        val revenueTemplateRes = when (checkedPeriod) {
            Period.Month -> R.string.revenue_chart_marker_month_current
            Period.Quarter -> R.string.revenue_chart_marker_quarter_current
            Period.Year -> R.string.revenue_chart_marker_year_current
        }
        revenueTv.text = toColoredText(revenueTemplateRes, revenueStr)

        val lastYearRevenueStr = data.lastYearRevenue?.let {
            string(
                unitRes,
                StringUtils.roundTwoDecimal(it / denominator)
            )
        }
        val lastYearRevenueTemplateRes = when (checkedPeriod) {
            Period.Month -> R.string.revenue_chart_marker_month_last_year
            Period.Quarter -> R.string.revenue_chart_marker_quarter_last_year
            Period.Year -> R.string.revenue_chart_marker_year_last_year
        }
        lastYearRevenueTv.text = toColoredText(lastYearRevenueTemplateRes, lastYearRevenueStr)
        // The text is filled even when the row is hidden. The flag only controls visibility.
        lastYearRevenueTv.isVisible = lastYearRevenueEnable

        // The growth row follows the period: month-over-month, quarter-over-quarter or
        // year-over-year. In Year mode it shows the same value as the year-growth row.
        val (growthTemplateRes, growthValue) = when (checkedPeriod) {
            Period.Month -> R.string.chart_marker_mom to data.revenueMoM
            Period.Quarter -> R.string.chart_marker_qoq to data.revenueQoQ
            Period.Year -> R.string.chart_marker_yoy to data.revenueYoY
        }
        val growthStr = growthValue?.let {
            string(
                R.string.growth_percentage,
                StringUtils.roundTwoDecimal(it)
            )
        }
        // The color follows the raw value's sign, so a null growth gets the even color.
        growthTv.text = toColoredText(growthTemplateRes, growthStr, getValueColor(growthValue))
        growthTv.isVisible = growthEnable

        // Always year-over-year, whatever the period.
        val yearGrowthStr = data.revenueYoY?.let {
            string(
                R.string.growth_percentage,
                StringUtils.roundTwoDecimal(it)
            )
        }
        yearGrowthTv.text = toColoredText(R.string.chart_marker_yoy, yearGrowthStr, getValueColor(data.revenueYoY))
        yearGrowthTv.isVisible = yearGrowthEnable
    }

    /**
     * The stored values persist until the next call and are read on every refresh.
     */
    fun setUp(
        data: List<RevenueChartData>,
        period: Period,
        lastYearRevenue: Boolean,
        growth: Boolean,
        yearGrowth: Boolean
    ) {
        dataList = data
        checkedPeriod = period
        lastYearRevenueEnable = lastYearRevenue
        growthEnable = growth
        yearGrowthEnable = yearGrowth
    }
}
