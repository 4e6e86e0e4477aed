/*
 * Fills a chart marker for the highlighted entry. The entry's x value picks a row from dataList,
 * and the marker shows that row's date, its price and the three investor amounts, each value
 * colored by its sign. setVisibility only stores flags. Those flags decide, on each later refresh,
 * which investor rows appear and which amounts go into the total. isQspChart picks between two
 * sets of label strings and hides the price row when false. Callers must set dataList, and any
 * visibility, before the chart calls refresh.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

/*
* 三大法人圖表 marker view
* */
class InstitutionalInvestorsChartMarkerView(
    context: Context,
    private val isQspChart: Boolean = true
) : StockBaseMarkerView(
    context,
    R.layout.layout_institutional_investors_chart_marker
) {

    /**
     * Looked up once at construction from the marker layout. The fields are non-null TextViews, so
     * each id must exist in that layout.
     */
    private val dateTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_date)
    private val priceTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_price)
    private val foreignTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_foreign)
    private val investmentTrustTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_investment_trust)
    private val dealerTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_dealer)
    private val totalTv: TextView =
        findViewById(R.id.tv_institutional_investors_chart_marker_total)

    /**
     * These flags are read only in refresh, so a change made through setVisibility shows on the
     * next highlight. All default to true, which shows every row and the total.
     */
    private var isForeignEnable = true
    private var isInvestmentTrustEnable = true
    private var isDealerEnable = true

    /**
     * Indexed by chart x: refresh uses e.x as a list position, so entries must use x values 0 to
     * size-1.
     */
    var dataList: List<ChartData> = listOf()

    /**
     * Fixed at construction. When isQspChart is false, the aftermarket_ label variants are used.
     */
    private val foreignStringRes: Int =
        if (isQspChart) R.string.institutional_investors_chart_marker_foreign else R.string.aftermarket_institutional_investors_chart_marker_foreign
    private val investmentTrustStringRes: Int =
        if (isQspChart) R.string.institutional_investors_chart_marker_investment_trust else R.string.aftermarket_institutional_investors_chart_marker_investment_trust
    private val dealerStringRes: Int =
        if (isQspChart) R.string.institutional_investors_chart_marker_dealer else R.string.aftermarket_institutional_investors_chart_marker_dealer
    private val totalStringRes: Int =
        if (isQspChart) R.string.institutional_investors_chart_marker_total else R.string.aftermarket_institutional_investors_chart_marker_total

    /**
     * 依值為 正負 取得字體顏色
     */
    @ColorInt
    private fun getValueColor(value: Double?): Int {
        // A null value counts as 0.0 and gets the even color. For example, -3.5 maps to
        // ysPriceDown and 0.0 maps to ysPriceEven.
        val colorAttr = when {
            (value ?: 0.0) > 0.0 -> R.attr.ysPriceUp
            (value ?: 0.0) < 0.0 -> R.attr.ysPriceDown
            else -> R.attr.ysPriceEven
        }
        // Resolves the color attribute against the context's styled attributes, so the color
        // follows the current theme.
        return context.getStyledAttrs().getColor(colorAttr)
    }

    /**
     * 使 String formatArgs 內容字體色參與格式化 bind 到 TextView
     */
    private fun toColoredText(
        @StringRes stringRes: Int,
        value: String?,
        @ColorInt color: Int
    ): SpannableString {
        // A null value is replaced by the data_empty placeholder, which is then colored like a
        // real value.
        val valueStr = value ?: string(R.string.data_empty)

        val text = SpannableString(string(stringRes, valueStr))
        // Finds the first place where the inserted value occurs in the formatted label. If the
        // resource has no format argument, startIndex is -1 and the text is left uncolored.
        val startIndex = text.indexOf(valueStr)

        if (startIndex >= 0) {
            text.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                startIndex + valueStr.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return text
    }

    override fun refresh(e: Entry, highlight: Highlight) {
        // The Float x is truncated, so 2.7 selects index 2. An index outside dataList returns
        // early and leaves the previous contents showing.
        val item = dataList.getOrNull(e.x.toInt()) ?: return

        // A null date sets the text to null, which leaves the date row empty.
        dateTv.text = item.date?.getFormattedTimeFromUtcString("yyyy/MM/dd")

        // The price row always uses the QSP label. Its color follows the sign of priceChange, not
        // of the price itself.
        priceTv.text = toColoredText(
            R.string.institutional_investors_chart_marker_price,
            item.price,
            getValueColor(item.priceChange)
        )
        priceTv.visibility = if (isQspChart) View.VISIBLE else View.GONE

        // The text is built even when the row is hidden, so the visibility flags only control
        // whether the row shows.
        foreignTv.text = toColoredText(
            foreignStringRes,
            item.foreignTotal?.let { StringUtils.addThousandSeparators(it) },
            getValueColor(item.foreignTotal)
        )
        foreignTv.visibility = if (isForeignEnable) View.VISIBLE else View.GONE

        investmentTrustTv.text = toColoredText(
            investmentTrustStringRes,
            item.investmentTrustTotal?.let { StringUtils.addThousandSeparators(it) },
            getValueColor(item.investmentTrustTotal)
        )
        investmentTrustTv.visibility = if (isInvestmentTrustEnable) View.VISIBLE else View.GONE

        dealerTv.text = toColoredText(
            dealerStringRes,
            item.dealerTotal?.let { StringUtils.addThousandSeparators(it) },
            getValueColor(item.dealerTotal)
        )
        dealerTv.visibility = if (isDealerEnable) View.VISIBLE else View.GONE

        // 僅加總顯示項目
        val foreignTotal: Double = if (isForeignEnable) item.foreignTotal ?: 0.0 else 0.0
        // Hidden rows and null amounts add zero. For example, foreign 1200, trust null and dealer
        // -300 give 900 with all rows shown, and 1200 when the dealer row is hidden.
        val investmentTrustTotal: Double =
            if (isInvestmentTrustEnable) item.investmentTrustTotal ?: 0.0 else 0.0
        val dealerTotal: Double = if (isDealerEnable) item.dealerTotal ?: 0.0 else 0.0
        val totalAmount: Double = foreignTotal + investmentTrustTotal + dealerTotal
        totalTv.text = toColoredText(
            totalStringRes,
            StringUtils.addThousandSeparators(totalAmount),
            getValueColor(totalAmount)
        )

        // 總計只有在選取超過一個法人時才有意義，因此只在此時顯示。
        totalTv.visibility =
            if (listOf(isForeignEnable, isInvestmentTrustEnable, isDealerEnable)
                    .count { it } > 1
            ) View.VISIBLE else View.GONE
    }

    /**
     * 設定三大法人圖表顯示 legend marker view
     */
    fun setVisibility(
        foreign: Boolean,
        investmentTrust: Boolean,
        dealer: Boolean
    ) {
        // Only stores the flags and does not touch any view. The rows and total update on the next
        // refresh.
        isForeignEnable = foreign
        isInvestmentTrustEnable = investmentTrust
        isDealerEnable = dealer
    }
}
