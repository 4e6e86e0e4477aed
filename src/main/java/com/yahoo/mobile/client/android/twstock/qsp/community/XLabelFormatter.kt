package com.yahoo.mobile.client.android.twstock.qsp.community

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.yahoo.mobile.client.android.twstock.util.ChartUtils

internal class XLabelFormatter(
    private val chart: CombinedChart,
    private val xLabelProvider: (index: Int) -> String
) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val index = value.toInt()
        // Labels go on every groupItemCount-th index counted back from labelCount - 1, and other
        // indices get an empty string. For example, with labelCount 10 and groupItemCount 3,
        // indices 9, 6, 3 and 0 get labels.
        return if ((chart.xAxis.labelCount - 1 - index) % ChartUtils.groupItemCount == 0) {
            xLabelProvider.invoke(index)
        } else {
            ""
        }
    }
}
