/*
 * Popup marker for the comparison chart. When a point is highlighted, it shows the chart mode's
 * caption, the point's date, and one colored line per visible symbol with its percentage. setUp
 * stores the chart data, symbol names, mode and legend flags. refresh then reads those fields and
 * maps the entry's x to an index in the data list.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.text.color
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView
import kotlin.math.round

class SymbolPkChartMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_symbol_pk_chart_marker) {
    private val titleTv: TextView = findViewById(R.id.tv_symbol_pk_chart_marker_title)
    private val timeTv: TextView = findViewById(R.id.tv_symbol_pk_chart_marker_time)
    private val valueTv: TextView = findViewById(R.id.tv_symbol_pk_chart_marker_value)

    private var dataList: List<SymbolPkUiModel.ChartData> = listOf()
    private var symbolNames: List<String> = listOf()
    private var selectedChartMode: SymbolPkActivity.ChartMode =
        SymbolPkActivity.ChartMode.ChangePercent
    private var selectedChartLegendList: List<Boolean> = listOf()

    /**
     * Picks the theme's price up, down or even color by the value's sign; null and zero both use
     * the even color.
     */
    private fun getValueColor(value: Float?): Int {
        return context.getStyledAttrs().getColor(
            when {
                value != null && value > 0f -> R.attr.ysPriceUp
                value != null && value < 0f -> R.attr.ysPriceDown
                else -> R.attr.ysPriceEven
            }
        )
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // x is rounded to the nearest index, so x = 2.6 reads dataList[3]. If no data exists
        // there, the marker keeps its previous text.
        val chartData = dataList.getOrNull(round(e.x).toInt()) ?: return

        titleTv.text = when (selectedChartMode) {
            SymbolPkActivity.ChartMode.ChangePercent -> "${
                string(R.string.symbol_pk_chart_select_change_percent)
            }"

            SymbolPkActivity.ChartMode.RevenueGrowth -> string(R.string.symbol_pk_chart_select_revenue_yoy)
        }
        timeTv.text = chartData.displayDate

        val spannable = SpannableStringBuilder("")
        chartData.values.forEachIndexed { index, value ->
            if (selectedChartLegendList.getOrNull(index) == false) {
                return@forEachIndexed
            }
            // A newline is added only between entries, so hidden symbols never leave a leading
            // blank line.
            if (spannable.isNotEmpty()) {
                spannable.appendLine()
            }
            spannable
                .append("${StringUtils.orDataEmpty(symbolNames.getOrNull(index))}: ")
                .color(getValueColor(value)) {
                    // A null value goes to orDataEmpty unchanged. Any other value is first rounded
                    // to two decimals, then formatted into the growth percentage string.
                    append(
                        string(
                            R.string.growth_percentage,
                            StringUtils.orDataEmpty(value?.let { StringUtils.roundTwoDecimal(it.toDouble()) })
                        )
                    )
                }
        }

        valueTv.text = spannable
    }

    /**
     * Call this before the marker is shown. Until then dataList is empty and refresh returns
     * without changing the text.
     */
    fun setUp(
        data: List<SymbolPkUiModel.ChartData>,
        symbolNames: List<String>,
        selectedChartMode: SymbolPkActivity.ChartMode,
        selectedChartLegendList: List<Boolean>,
    ) {
        this.dataList = data
        this.symbolNames = symbolNames
        this.selectedChartMode = selectedChartMode
        this.selectedChartLegendList = selectedChartLegendList
    }
}
