/*
 * Shows a chart marker for the highlighted EPS point, with a time label, the EPS figure, and QoQ
 * and YoY growth in colored text. setUp stores the full data list and the selected period. refresh
 * later uses the highlighted entry's x as an index into that list, so setUp must first be given
 * the same list the chart was built from. The period picks the time format, which EPS field and
 * template are shown, and whether QoQ appears.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.getQuarterFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView
import kotlin.math.round

@StabilityInferred(parameters = 0)
class EpsChartMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_eps_chart_marker) {
    companion object {
        private const val TIME_DATA_FORMAT = "yyyy"
    }

    /**
     * Empty until setUp is called. While it is empty, refresh finds no point and leaves the marker
     * text unchanged.
     */
    private var dataList: List<EpsChartData> = emptyList()
    private var checkedPeriod = EpsFragment.Period.Quarter

    private val timeTv = findViewById<TextView>(R.id.tv_eps_chart_marker_time)
    private val epsTv = findViewById<TextView>(R.id.tv_eps_chart_marker_eps)
    private val quarterGrowthTv = findViewById<TextView>(R.id.tv_eps_chart_marker_qoq)
    private val yearGrowthTv = findViewById<TextView>(R.id.tv_eps_chart_marker_yoy)

    /**
     * A null date gives an empty label. Quarter periods append the quarter to the year, and the
     * yearly period shows only the year.
     */
    private fun getTimeString(data: EpsChartData): String {
        val date = data.date ?: return ""
        return when (checkedPeriod) {
            EpsFragment.Period.Quarter,
            EpsFragment.Period.QuarterSum,
            EpsFragment.Period.QuarterSum4 -> {
                getFormattedTimeFromUtcString(date, TIME_DATA_FORMAT) +
                    " " + getQuarterFromUtcString(date)
            }
            EpsFragment.Period.Year -> {
                getFormattedTimeFromUtcString(date, TIME_DATA_FORMAT)
            }
        }
    }

    /**
     * Null and zero both map to the even color, positive values to up and negative values to down.
     */
    private fun Double?.getValueColor(): Int {
        return getStyledAttrs(context).getColor(
            when {
                this == null -> R.attr.ysPriceEven
                this > 0.0 -> R.attr.ysPriceUp
                this < 0.0 -> R.attr.ysPriceDown
                else -> R.attr.ysPriceEven
            }
        )
    }

    private fun toColoredText(
        @StringRes templateRes: Int,
        valueString: String?,
        valueColor: Int = getStyledAttrs(context).getColor(R.attr.ysPriceEven)
    ): SpannableString {
        val stringVal = valueString ?: string(R.string.data_empty)
        val string = SpannableString(string(templateRes, stringVal))
        // Only the first place the value text appears in the filled template is colored. If the
        // value text is not found, the text is returned without a span.
        val start = string.indexOf(stringVal).takeIf { it >= 0 }
        start?.let {
            string.setSpan(
                ForegroundColorSpan(valueColor),
                it,
                it + stringVal.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return string
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // x is rounded to the nearest index, so x = 2.6 reads item 3. An index outside the list
        // returns early and keeps the previous marker text.
        val data = dataList.getOrNull(round(e.x).toInt()) ?: return
        timeTv.text = getTimeString(data)

        val (epsValue, epsTemplateRes) = when (checkedPeriod) {
            EpsFragment.Period.Quarter -> {
                data.eps to R.string.eps_chart_marker_quarter
            }
            EpsFragment.Period.QuarterSum -> {
                data.eps to R.string.eps_chart_marker_quarter_sum
            }
            EpsFragment.Period.QuarterSum4 -> {
                data.epsAcc4Q to R.string.eps_chart_marker_quarter_sum_4
            }
            EpsFragment.Period.Year -> {
                data.eps to R.string.eps_chart_marker_year
            }
        }
        // EPS is always drawn in the default even color, whatever its sign.
        epsTv.text = toColoredText(epsTemplateRes, epsValue?.toString())

        val quarterGrowth = data.epsQoQ
        quarterGrowthTv.text = toColoredText(
            R.string.chart_marker_qoq,
            quarterGrowth?.let {
                // Growth is rounded to two decimals before it goes into the percentage template. A
                // null growth falls back to data_empty in the even color.
                string(R.string.growth_percentage, StringUtils.roundTwoDecimal(it))
            },
            quarterGrowth.getValueColor()
        )
        // QoQ is shown only for Quarter and QuarterSum4. The YoY line below is always shown.
        quarterGrowthTv.isVisible =
            checkedPeriod != EpsFragment.Period.Year && checkedPeriod != EpsFragment.Period.QuarterSum

        val yearGrowth = data.epsYoY
        yearGrowthTv.text = toColoredText(
            R.string.chart_marker_yoy,
            yearGrowth?.let {
                string(R.string.growth_percentage, StringUtils.roundTwoDecimal(it))
            },
            yearGrowth.getValueColor()
        )
    }

    fun setUp(data: List<EpsChartData>, period: EpsFragment.Period) {
        dataList = data
        checkedPeriod = period
    }
}
