/*
 * Fills the text of a chart marker with community vote statistics for the data point the user
 * highlights on the chart. setUp must supply the prediction list first, because refresh finds the
 * prediction by the entry's x value. setVisibility sets two flags that transformToSpannableString
 * reads on each refresh. transformToSpannableString builds one styled string with these lines: up
 * percentage, down percentage, the user's own vote, vote count and, when known, the close price.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Prediction
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.StockBaseMarkerView

class QspVoteStatsMarkerView(
    context: Context
) : StockBaseMarkerView(context, R.layout.layout_compose_based_marker) {

    private val timeTv = findViewById<TextView>(R.id.tv_chart_marker_time)
    private val pricesTv = findViewById<TextView>(R.id.tv_chart_marker_content)

    /**
     * Empty until setUp is called, so any refresh before then returns without changing the text.
     */
    private var predictions: List<Prediction> = listOf()

    /**
     * Only read while the marker text is being built, so a change takes effect at the next
     * highlight, not on the marker already shown.
     */
    private var isVoteUpEnable = true
    private var isVoteDownEnable = true

    @SuppressLint("SetTextI18n")
    override fun refresh(e: Entry, highlight: Highlight) {
        // Truncating x gives the list index, so an x of 3.7 reads item 3. An index outside the
        // list returns early and leaves the previous text on screen.
        val index = e.x.toInt()
        val item = predictions.getOrNull(index) ?: return

        timeTv.text = item.dateFormated
        pricesTv.text = transformToSpannableString(item, context)
    }

    fun setUp(data: List<Prediction>) {
        predictions = data
    }

    fun setVisibility(voteUp: Boolean, voteDown: Boolean) {
        isVoteUpEnable = voteUp
        isVoteDownEnable = voteDown
    }

    private fun transformToSpannableString(data: Prediction, context: Context): SpannableStringBuilder {
        // Both colours come from the current theme and are read again on every call.
        val ysPriceUpColor = getStyledAttrs(context).getColor(R.attr.ysPriceUp)
        val ysPriceDownColor = getStyledAttrs(context).getColor(R.attr.ysPriceDown)

        val spBuilder = SpannableStringBuilder()

        if (isVoteUpEnable) {
            var start: Int
            // The start position is taken after the label, so only the percentage is coloured. The
            // bold span is set after the newline is added, so it covers the value and its line
            // break.
            spBuilder.append("${string(R.string.community_vote_up)}: ").also {
                start = it.length
                it.append(StringUtils.orDataEmpty(data.upPercent) + "%")
                it.setSpan(ForegroundColorSpan(ysPriceUpColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append("\n")
                it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        if (isVoteDownEnable) {
            var start: Int
            spBuilder.append("${string(R.string.community_vote_down)}: ").also {
                start = it.length
                it.append(StringUtils.orDataEmpty(data.downPercent) + "%")
                it.setSpan(ForegroundColorSpan(ysPriceDownColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.append("\n")
                it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // This line is added whatever the visibility flags say. A vote other than Up or Down shows
        // the data_empty string with no colour.
        var start: Int
        spBuilder.append("${string(R.string.community_vote_my_vote)}:").also {
            start = it.length
            when (data.vote) {
                Vote.Up -> {
                    it.append(string(R.string.community_vote_up))
                    it.setSpan(ForegroundColorSpan(ysPriceUpColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                Vote.Down -> {
                    it.append(string(R.string.community_vote_down))
                    it.setSpan(ForegroundColorSpan(ysPriceDownColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else -> {
                    it.append(string(R.string.data_empty))
                }
            }
        }
        spBuilder.append("\n")

        // The start variable declared for the my-vote line is reused here, and the bold span
        // covers only the count.
        spBuilder.append("${string(R.string.community_vote_prediction_count)}: ").also {
            start = it.length
            it.append(data.totalVote.toString())
            it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spBuilder.append("\n")

        // The price line appears only when a close price exists. The colour follows the sign of
        // changePercent.sort: -0.5 uses the down colour, 0.0 or 2.1 uses the up colour, and null
        // leaves the price uncoloured.
        if (data.quoteStats?.closePrice != null) {
            spBuilder.append("${string(R.string.community_vote_price)}: ").also {
                start = it.length

                val sort = data.quoteStats.changePercent?.sort
                when {
                    sort == null -> {
                        it.append(StringUtils.orDataEmpty(data.quoteStats.closePrice?.fmt))
                    }

                    sort < 0.0 -> {
                        it.append(StringUtils.orDataEmpty(data.quoteStats.closePrice?.fmt))
                        it.setSpan(ForegroundColorSpan(ysPriceDownColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    else -> {
                        it.append(StringUtils.orDataEmpty(data.quoteStats.closePrice?.fmt))
                        it.setSpan(ForegroundColorSpan(ysPriceUpColor), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // Bold is applied to the whole price value whichever colour branch ran.
                it.setSpan(StyleSpan(Typeface.BOLD), start, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // No line break follows the price line. If there is no price, the text ends with the
        // newline after the vote count.
        return spBuilder
    }
}
