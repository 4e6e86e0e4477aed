/*
 * Fills a chart marker with the year, cash and stock values of the highlighted dividend bar. It
 * finds them by using the entry's x position as an index into dataList.
 */
package com.yahoo.mobile.client.android.twstock.qsp.dividend

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

class DividendBarChartMarkerView(context: Context) : StockBaseMarkerView(context, R.layout.layout_dividend_bar_chart_marker) {

    private val yearTv = findViewById<TextView>(R.id.tv_dividend_bar_chart_marker_year)
    private val cashTv = findViewById<TextView>(R.id.tv_dividend_bar_chart_marker_cash)
    private val stockTv = findViewById<TextView>(R.id.tv_dividend_bar_chart_marker_stock)

    /**
     * Entries are looked up by x as an index into this list, so it has to line up with the chart's
     * x positions; it is empty until set.
     */
    var dataList: List<DividendData.BarChartItem> = emptyList()

    override fun refresh(e: Entry, highlight: Highlight) {
        // x is truncated to an int, so 2.0 gives index 2; an index outside the list leaves the
        // text views showing their previous values.
        val index = e.x.toInt()
        dataList.getOrNull(index)?.let { item ->
            yearTv.text = item.year
            cashTv.text = item.cash.toString()
            stockTv.text = item.stock.toString()
        }
    }
}
