/*
 * Shows summary rows of a sector comparison, each with a time label, a target value, an average
 * value and a rank rendered as "rank/total". The rank text is one SpannableStringBuilder. The rank
 * number gets the primary text colour, and the "/total" part gets a fixed 14-unit size and the
 * financial font. As in the ranking adapter, DiffUtil compares items by full equality, and there
 * is a single view type.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.YSTypefaceSpan

/** 與同族群比較 */
class SectorCompareSummaryAdapter : ListAdapter<ComparisonData.Summary.SummaryItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The cast always succeeds because onCreateViewHolder only produces
     * SectorCompareCellViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SectorCompareCellViewHolder)?.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectorCompareCellViewHolder.create(parent)
    }

    class SectorCompareCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTv: TextView = itemView.findViewById(R.id.tv_sector_compare_summary_row_title)
        private val targetValueTv: TextView = itemView.findViewById(R.id.tv_sector_compare_summary_target_value)
        private val avgValueTv: TextView = itemView.findViewById(R.id.tv_sector_compare_summary_avg_value)
        private val rankTv: TextView = itemView.findViewById(R.id.tv_sector_compare_summary_rank)

        fun bindView(item: ComparisonData.Summary.SummaryItem) {
            titleTv.text = item.timeString
            item.targetValue?.bindTargetValueToTextView(targetValueTv)
            item.avgValue?.bindTargetValueToTextView(avgValueTv)

            // Worked example: with rank 5 and totalRank 30 the text is "5/30". The colour span
            // covers index 0 to 1, and the size and typeface spans cover "/30" at index 1 to 4.
            // With a null rank, the data_empty string takes the place of "5".
            val spannable = SpannableStringBuilder().apply {
                val color = rankTv.context.getStyledAttrs()
                        .getColor(R.attr.ysTextPrimary)
                val firstStringColor = ForegroundColorSpan(color)
                // The builder is new, so start is 0 here, and the colour span begins at the first
                // character.
                var start = length
                append(item.rank?.toString() ?: string(R.string.data_empty))
                // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but
                // not at its end, so the later "/total" append stays uncoloured by this span.
                setSpan(
                    firstStringColor,
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // The false flag makes AbsoluteSizeSpan read the size as pixels, so the number
                // returned by getDpInt is used as a pixel size.
                val fontSize = 14.getDpInt()
                val spannedText2 = AbsoluteSizeSpan(fontSize, false)
                // the size span wraps the typeface span over the "/total" part
                val sizeStart = length
                // The elvis gives the typeface span a non-null font when the resource cannot be
                // loaded.
                val font = ResourcesCompat.getFont(itemView.context, R.font.yahoo_sans_financial_regular)
                        ?: Typeface.DEFAULT

                val typeSpan = YSTypefaceSpan(font)
                // Nothing is appended between sizeStart and this point, so both spans start at the
                // "/".
                start = length
                // A null totalRank renders as "/" followed by the data_empty string, so the slash
                // always appears.
                append("/${item.totalRank ?: string(R.string.data_empty)}")
                setSpan(
                    typeSpan,
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The size span is set last, over the same range as the typeface span, and leaves
                // the rank number at the view's own size.
                setSpan(
                    spannedText2,
                    sizeStart,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            rankTv.text = spannable
        }

        companion object {
            fun create(parent: ViewGroup): SectorCompareCellViewHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_sector_compare_summary, parent, false)
                return SectorCompareCellViewHolder(view)
            }
        }
    }

    companion object {
        /**
         * Full equality for identity means any change in a summary item is diffed as a replaced
         * row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ComparisonData.Summary.SummaryItem>() {
            override fun areItemsTheSame(
                    oldItem: ComparisonData.Summary.SummaryItem,
                    newItem: ComparisonData.Summary.SummaryItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                    oldItem: ComparisonData.Summary.SummaryItem,
                    newItem: ComparisonData.Summary.SummaryItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
