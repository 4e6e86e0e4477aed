/*
 * Fills a chart marker with the highlighted point's date, its margin-trading or short-sale change,
 * and its price. The chart calls refresh with the highlighted entry, which is looked up in
 * dataList by position. The type field chooses which change field and label are shown. Each value
 * is inserted into its string resource and colored by the sign of its change. Callers set dataList
 * and type before a highlight, so the marker reads the current data.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.margin

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

internal class MarginTradingDetailChartMarkerView(context: Context) :
    StockBaseMarkerView(context, R.layout.layout_margin_trading_detail_chart_marker) {

    private val dateTv: TextView = findViewById(R.id.tv_margin_trading_detail_chart_marker_date)
    private val tradingTv: TextView = findViewById(R.id.tv_margin_trading_detail_chart_marker_trading)
    private val priceTv: TextView = findViewById(R.id.tv_margin_trading_detail_chart_marker_price)

    /**
     * Indexed by each entry's x value, so points must be plotted at their position in this list.
     */
    var dataList: List<MarginTradingDetailData.Data> = listOf()

    /**
     * Chooses which change field refresh reads and which label resource wraps it.
     */
    var type: MarginTradingDetailFragment.Type = MarginTradingDetailFragment.Type.MarginTrading

    private fun toColoredText(
            @StringRes stringId: Int,
            text: String,
            @AttrRes attrId: Int = R.attr.ysTextPrimary
    ): SpannableString {
        // Colors only the first occurrence of text in the formatted string, which could fall
        // inside the label. If text is not found, the string is returned uncolored.
        return SpannableString(string(stringId, text)).apply {
            val tradingTextIndex = indexOf(text)
            if (tradingTextIndex >= 0) {
                val color = context.getStyledAttrs().getColor(attrId)
                setSpan(
                        ForegroundColorSpan(color),
                        tradingTextIndex,
                        tradingTextIndex + text.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // An x of 2.0 reads index 2. An out-of-range index returns early, so the marker keeps its
        // previous text.
        val data = dataList.getOrNull(e.x.toInt()) ?: return
        val emptyText = string(R.string.data_empty)

        dateTv.text = data.date?.getFormattedTimeFromUtcString("yyyy/MM/dd")

        val tradingChange = when (type) {
            MarginTradingDetailFragment.Type.MarginTrading -> data.marginTradingChange
            MarginTradingDetailFragment.Type.ShortSale -> data.shortSaleChange
        }
        // toInt drops any fraction, so 1234.7 is formatted as 1234. A null result falls back to
        // the empty-data text.
        val tradingText = StringUtils.addThousandSeparators(tradingChange?.toInt()) ?: emptyText
        // A positive change takes the up color and a negative one the down color. Zero or null
        // takes the even color.
        tradingTv.text = toColoredText(type.markerStringRes, tradingText, when {
            tradingChange == null -> R.attr.ysPriceEven
            tradingChange > 0.0 -> R.attr.ysPriceUp
            tradingChange < 0.0 -> R.attr.ysPriceDown
            else -> R.attr.ysPriceEven
        })

        val priceText = data.price ?: emptyText
        val priceChange = data.priceChange
        // The price is colored by the sign of priceChange, not by the price itself.
        priceTv.text = toColoredText(R.string.margin_trading_and_short_sale_detail_margin_trade_chart_marker_price, priceText, when {
            priceChange == null -> R.attr.ysPriceEven
            priceChange > 0.0 -> R.attr.ysPriceUp
            priceChange < 0.0 -> R.attr.ysPriceDown
            else -> R.attr.ysPriceEven
        })
    }
}
