/*
 * Shows the ETF performance rows in a RecyclerView, with one title and one formatted return per
 * row. Each list submitted is diffed by row title, so rows are matched by title. The holder turns
 * the raw value into an unsigned percentage, and the item's derived change supplies a leading icon
 * and a colour. A value that is missing or not numeric shows the data_empty placeholder instead.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class QspEtfPerformanceListAdapter
    : ListAdapter<EtfPerformanceListItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<EtfPerformanceListItem>() {
            override fun areItemsTheSame(oldItem: EtfPerformanceListItem, newItem: EtfPerformanceListItem): Boolean {
                // Rows count as the same item when their titles match, so duplicate titles in one
                // list would confuse the diff.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(oldItem: EtfPerformanceListItem, newItem: EtfPerformanceListItem,
            ): Boolean {
                // Data-class equality compares title and value, and change follows from value.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QspEtfPerformanceViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? QspEtfPerformanceViewHolder)?.apply {
            bindView(getItem(position))
        }
    }

    class QspEtfPerformanceViewHolder (
            itemView: View
    ): RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): QspEtfPerformanceViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val itemView = inflater.inflate(R.layout.listitem_qsp_etf_performance, parent, false)
                return QspEtfPerformanceViewHolder(itemView)
            }
        }

        private val labelTv: TextView = itemView.findViewById(R.id.listitem_qsp_etf_performance_title)
        private val valueTv: TextView = itemView.findViewById(R.id.listitem_qsp_etf_performance_value)

        fun bindView(item: EtfPerformanceListItem) {
            labelTv.text = item.title

            // The span is non-null only when the item has a change, that change has an icon
            // resource and the drawable resolves.
            val iconSpan = item.change?.let {
                it.iconDrawable?.let {
                    val iconImage = ContextCompat.getDrawable(itemView.context, it)
                    iconImage?.run {
                        // ImageSpan draws with the drawable's bounds, so they are set to its
                        // natural size.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        ImageSpan(this, ImageSpan.ALIGN_BASELINE)
                    }
                }
            }

            // The sign is dropped because direction is shown by the icon and colour, so "-1.25"
            // becomes "1.25%". A null value would give "null%", but the first branch below catches
            // that case.
            val percentage = "${item.value?.removePrefix("-")}%"

            val sequence: CharSequence = percentage.let {
                when {
                    // This covers null and any text that does not parse as a number, for example
                    // "--".
                    item.value?.toDoubleOrNull() == null -> {
                        string(R.string.data_empty)
                    }
                    iconSpan != null -> {
                        SpannableStringBuilder().apply {
                            // The icon span exists only when a change is present
                            val priceColorSpan = ForegroundColorSpan(ContextCompat.getColor(itemView.context, item.change!!.priceColor))
                            // The builder starts empty, so this index is 0 and the colour span
                            // covers the whole text, including the icon slot.
                            val priceStartIndex = length
                            // The first of the two spaces is a placeholder covered by the icon
                            // span at 0..1. For "-1.25" the text is "  1.25%", 7 characters long,
                            // coloured from 0 to 7.
                            append("  $percentage")
                            setSpan(iconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            setSpan(priceColorSpan, priceStartIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    else -> {
                        // This is reached for zero, such as "0" giving "0%", or when no icon
                        // resolves. The text has no icon and no colour.
                        percentage
                    }
                }
            }
            valueTv.text = sequence

        }
    }
}
