/*
 * Draws a multi-line chart that compares several symbols, one line per symbol. Callers pass
 * everything through update, which stores the four inputs and then rebuilds the whole chart in
 * updateChart. Each symbol's line takes its values from the same index in every ChartData entry.
 * Lines whose legend flag is false are left out, and each line's colour comes from the symbol's
 * position. The marker view gets the same stored inputs, so its popup matches the plotted lines.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.ChartUtils
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.createLineDataSet
import com.yahoo.mobile.client.android.twstock.util.setDefaultConfig

class SymbolPkChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var symbolNames: List<String> = emptyList()
    private var selectedChartMode: SymbolPkActivity.ChartMode = SymbolPkActivity.ChartMode.ChangePercent
    private var chartData: List<SymbolPkUiModel.ChartData> = emptyList()
    /**
     * Runs parallel to symbolNames; a missing entry (null from getOrNull) counts as shown, because
     * only an explicit false hides a line.
     */
    private var selectedChartLegendList: List<Boolean> = emptyList()

    /**
     * Y-axis labels: the value is rounded to one decimal and put into the growth_percentage
     * string.
     */
    private val yValueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return string(R.string.growth_percentage, StringUtils.roundOneDecimal(value.toDouble()))
        }
    }

    private val chart: LineChart

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_symbol_pk_chart, this)

        chart = findViewById(R.id.chart_symbol_pk)

        // The marker keeps a reference to the chart, and updateChart later feeds it the data it
        // needs to describe a touched point.
        val chartMarkerView = SymbolPkChartMarkerView(context)
        chartMarkerView.chartView = chart
        chart.marker = chartMarkerView
    }

    private fun updateChart() {
        // Colours are picked by a symbol's index in symbolNames rather than its index among the
        // visible lines, so hiding one symbol does not recolour the others.
        val colorAttrs = listOf(
            R.attr.ysChartCategory1,
            R.attr.ysChartCategory2,
            R.attr.ysChartCategory3,
            R.attr.ysChartCategory4,
            R.attr.ysChartCategory5
        )

        // For symbol i, the series is chartData.map { values[i] }; a date that lacks a value for i
        // gives null, and mapNotNull drops the hidden symbols entirely.
        val dataSets = symbolNames.indices.mapNotNull { index ->
            if (selectedChartLegendList.getOrNull(index) != false) {
                createLineDataSet(
                    values = chartData.map { it.values.getOrNull(index) },
                    color = context.getStyledAttrs().getColor(colorAttrs[index])
                )
            } else {
                null
            }
        }

        // This local shadows the field, so the code below uses this.chartData for the raw list and
        // chartData for the LineData.
        val chartData = LineData(dataSets)

        chart.setDefaultConfig(
            xLabelCount = this.chartData.size,
            xLabelGroupItemCount = if (this.chartData.size <= 6) {
                1
            } else if (this.chartData.size <= 12) {
                ChartUtils.groupItemCount
            } else if (this.chartData.size <= 30) {
                ChartUtils.groupItemCount + 1
            } else {
                ChartUtils.groupItemCount + 4
            },
            xLabelProvider = { this.chartData.getOrNull(it)?.displayDate ?: "" },
            yValueFormatter = yValueFormatter
        )

        chart.data = chartData
        // Half a unit of padding on each side keeps the first and last points off the axis edges.
        chart.xAxis.axisMinimum = chartData.xMin - 0.5f
        chart.xAxis.axisMaximum = chartData.xMax + 0.5f
        (chart.marker as SymbolPkChartMarkerView).setUp(
            data = this.chartData,
            symbolNames = symbolNames,
            selectedChartMode = selectedChartMode,
            selectedChartLegendList = selectedChartLegendList
        )

        // Redraws the chart with the new data, configuration and marker state.
        chart.invalidate()
    }

    /**
     * Replaces all four inputs at once and rebuilds the chart from scratch, so each call needs the
     * complete current state.
     */
    fun update(
        symbolNames: List<String>,
        selectedChartMode: SymbolPkActivity.ChartMode,
        data: List<SymbolPkUiModel.ChartData>,
        selectedChartLegendList: List<Boolean>
    ) {
        this.symbolNames = symbolNames
        this.selectedChartMode = selectedChartMode
        this.chartData = data
        this.selectedChartLegendList = selectedChartLegendList
        updateChart()
    }
}
