/*
 * Fills the popup marker of a monthly river chart. setUp stores the per-month records, and
 * refresh, called with the highlighted entry, uses that entry's x value as an index into them. It
 * then writes the month and a block of text: the average price first, then one line for each river
 * value with its matching price. setUp must run before any highlight, or refresh returns without
 * touching the text views.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

class QspRiverMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_river_chart_marker) {

    private val timeTv =
        findViewById<TextView>(R.id.tv_river_chart_marker_time)
    private val pricesTv =
        findViewById<TextView>(R.id.tv_river_chart_marker_prices)

    private var rivers: List<RiverUiModel.Rivers> = emptyList()

    @SuppressLint("SetTextI18n")
    override fun refresh(e: Entry, highlight: Highlight) {
        // Truncates x toward zero, so an x of 3.0 or 3.7 both select index 3.
        val handlerIndex = e.x.toInt()
        // An index outside the stored list leaves whatever text the views showed before.
        val river = rivers.getOrNull(handlerIndex) ?: return

        // A null date clears the month text.
        timeTv.text = river.date?.getFormattedTimeFromUtcString("yyyy/MM") ?: ""

        val avgPrice = "${resources.getString(R.string.river_month_avg_price)}: ${river.avgPrice}"
        // If there are fewer prices than river values, the unmatched lines fall back to the
        // data-empty placeholder.
        val prices = river.river?.prices?.reversed() ?: emptyList()
        // Each river line is paired with the price at the same position (both lists reversed)
        val dataWithPrice = (river.river?.riversValue ?: emptyList()).reversed()
            .mapIndexed { index, value ->
                buildAnnotatedString {
                    append(resources.getString(R.string.river_marker_per_title, value?.toString()))
                    withStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        val price = prices.getOrNull(index) ?: resources.getString(R.string.data_empty)
                        append(" $price")
                    }
                }
            }.joinToString("\n")
        // With two river values the text is three lines: the average price, then each river line
        // with its price.
        pricesTv.text = "$avgPrice\n$dataWithPrice"
    }

    fun setUp(data: List<RiverUiModel.Rivers>) {
        rivers = data
    }
}
