/*
 * Shows a financial summary as a RecyclerView list with three row kinds: section headers, report
 * rows that compare a value with the year-ago value, and analysis rows with one value.
 * getItemViewType takes each item's viewType. onCreateViewHolder maps that number back to an item
 * class to pick the holder to inflate. onBindViewHolder casts the holder to the matching type and
 * fills it. DiffUtil treats items with the same title as the same row and uses full equality to
 * decide whether to rebind. A companion predicate tells a caller whether a row is followed by
 * another non-section row.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView

class QspFinanceAdapter: ListAdapter<FinanceSummaryItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Items with equal titles count as the same row, even across subtypes, so
         * areContentsTheSame then decides if the row is rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<FinanceSummaryItem>() {
            override fun areItemsTheSame(oldItem: FinanceSummaryItem, newItem: FinanceSummaryItem): Boolean {
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: FinanceSummaryItem,
                newItem: FinanceSummaryItem
            ): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Returns true only when the view has a following adapter item and that item is not a
         * SectionItem. For items [Section, Report, Report, Section, Analysis], position 1 gives
         * true, position 2 gives false because a Section follows, and position 4 gives false
         * because 5 is out of range. If the adapter is not a QspFinanceAdapter, the safe cast
         * yields null, which is not a SectionItem, so any in-range position gives true.
         */
        val dataOnlyPredicate: (View, RecyclerView) -> Boolean = { view, parent ->
            val position = parent.getChildAdapterPosition(view)
            val totalItemCount = parent.adapter?.itemCount ?: 0
            val nextChildPosition = position + 1
            (nextChildPosition in 0 until totalItemCount) &&
                    (parent.adapter as? QspFinanceAdapter)?.getItem(nextChildPosition) !is FinanceSummaryItem.SectionItem
        }
    }

    /**
     * The type number must round-trip through getClazzFromViewType in onCreateViewHolder, or
     * creation throws.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The holder casts use as?, so a holder whose type does not match the item is left unbound
        // rather than throwing.
        when (item) {
            is FinanceSummaryItem.SectionItem -> {
                val sectionVH = holder as? SectionViewHolder
                sectionVH?.bindView(item)
            }
            is FinanceSummaryItem.ReportItem -> {
                val reportVH = holder as? ReportViewHolder
                reportVH?.bindView(item)
            }
            is FinanceSummaryItem.AnalysisItem -> {
                val analysisVH = holder as? AnalysisViewHolder
                analysisVH?.bindView(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type that maps to a class other than the three item classes ends in an
        // IllegalStateException.
        val classType = FinanceSummaryItem.getClazzFromViewType(viewType)
        return when (classType) {
            FinanceSummaryItem.SectionItem::class.java -> SectionViewHolder.create(parent)
            FinanceSummaryItem.ReportItem::class.java -> ReportViewHolder.create(parent)
            FinanceSummaryItem.AnalysisItem::class.java -> AnalysisViewHolder.create(parent)
            else -> throw IllegalStateException("")
        }
    }

    class SectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is looked up on the holder's first bind and then cached, so a recycled holder
         * skips the later lookups.
         */
        private val titleTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_section_title) }

        private val periodThisQuarterTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_section_this_quarter) }

        private val periodLastQuarterTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_section_last_quarter) }

        fun bindView(item: FinanceSummaryItem.SectionItem) {
            titleTv.text = item.title
            periodThisQuarterTv.text = item.dateSeason
            periodLastQuarterTv.text = item.dateSeasonYearAgo
        }

        companion object {
            fun create(parent: ViewGroup): SectionViewHolder {
                // Passing false for attachToRoot keeps the row detached, because the RecyclerView
                // adds it itself.
                return SectionViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_finance_summary_section, parent, false))
            }
        }
    }

    class ReportViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val titleTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_report_title) }

        private val subTitleTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_report_subtitle) }

        private val valueThisQuarterTv: YSFormatTextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_report_value_this_quarter) }

        private val valueLastQuarterTv: YSFormatTextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_report_value_last_quarter) }

        fun bindView(item: FinanceSummaryItem.ReportItem) {
            titleTv.text = item.title
            // The subtitle is hidden when it is null or blank, but its text is still assigned
            // either way.
            subTitleTv.visibility = if (item.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            subTitleTv.text = item.subTitle
            valueThisQuarterTv.showAsPercentage = item.isPercentage
            valueLastQuarterTv.showAsPercentage = item.isPercentage
            // The percentage flag is assigned before the values. In percentage mode both values
            // are divided by 100, so 12.5 reaches the view as 0.125. A null value stays null
            // through the ?. call.
            valueThisQuarterTv.value = if (item.isPercentage) item.value?.div(100) else item.value
            valueLastQuarterTv.value = if (item.isPercentage) item.valueYearAgo?.div(100) else item.valueYearAgo
        }

        companion object {
            fun create(parent: ViewGroup): ReportViewHolder {
                return ReportViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_finance_summary_report, parent, false))
            }
        }
    }

    class AnalysisViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val titleTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_analysis_title) }

        private val subTitleTv: TextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_analysis_subtitle) }

        private val valueTv: YSFormatTextView by lazy{ itemView.findViewById(R.id.tv_listitem_finance_summary_analysis_value) }

        fun bindView(item: FinanceSummaryItem.AnalysisItem) {
            titleTv.text = item.title
            subTitleTv.visibility = if (item.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
            subTitleTv.text = item.subTitle
            valueTv.showAsPercentage = item.isPercentage
            // The value is handled as in ReportViewHolder: divided by 100 in percentage mode, e.g.
            // 8.0 becomes 0.08, and passed on as null when missing.
            valueTv.value = if (item.isPercentage) item.value?.div(100) else item.value
        }

        companion object {
            fun create(parent: ViewGroup): AnalysisViewHolder {
                return AnalysisViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_finance_summary_analysis, parent, false))
            }
        }
    }
}
