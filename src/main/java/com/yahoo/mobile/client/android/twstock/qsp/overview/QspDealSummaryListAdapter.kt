/*
 * Shows deal summary rows, each with bid and ask titles, formatted bid and ask volumes, and a
 * YSRedGreenBar weighted by the bid, ask and unknown volumes. No view type is set, so every
 * position uses DealSummaryViewHolder, and both bind paths pass the current item to its bindView.
 * The diffCallback pairs rows by both titles, compares contents by equality, and returns the new
 * item as payload, so changed rows are rebound through the payload overload.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.YSRedGreenBar
import com.yahoo.mobile.client.android.twstock.view.model.DealSummaryListItem

class QspDealSummaryListAdapter: ListAdapter<DealSummaryListItem, RecyclerView.ViewHolder>(diffCallback) {
    class DealSummaryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val bidTitleTv = itemView.findViewById<TextView>(R.id.tv_listitem_deal_summary_bid_title)
        private val bidVolumeTv = itemView.findViewById<TextView>(R.id.tv_listitem_deal_summary_bid_volume)
        private val askTitleTv = itemView.findViewById<TextView>(R.id.tv_listitem_deal_summary_ask_title)
        private val askVolumeTv = itemView.findViewById<TextView>(R.id.tv_listitem_deal_summary_ask_volume)
        private val bar = itemView.findViewById<YSRedGreenBar>(R.id.view_listitem_deal_summary_bid_ask_bar)

        fun bindView(item: DealSummaryListItem) {
            bidTitleTv.text = item.bidTitle
            askTitleTv.text = item.askTitle
            bidVolumeTv.text = StringUtils.toCountStyle(item.bidVolume)
            askVolumeTv.text = StringUtils.toCountStyle(item.askVolume)
            // The bar gets all three volumes, but only bid and ask volume appear as text, so
            // unknownVolume shows only through the bar's weights.
            bar.setWeight(item.bidVolume, item.askVolume, item.unknownVolume)
        }

        companion object {
            fun create(parent: ViewGroup): DealSummaryViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_qsp_deal_summary, parent, false)
                return DealSummaryViewHolder(view)
            }
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type is skipped and not bound.
        if (holder is DealSummaryViewHolder) {
            val item = getItem(position)
            holder.bindView(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored; getItemViewType is not overridden, so it is always the default and
        // every row shares one layout.
        return DealSummaryViewHolder.create(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The payload list is not read; the row is fully rebound from the current item.
        if (holder is DealSummaryViewHolder) {
            val item = getItem(position)
            holder.bindView(item)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DealSummaryListItem>() {
            override fun areItemsTheSame(
                oldItem: DealSummaryListItem,
                newItem: DealSummaryListItem
            ): Boolean {
                // Row identity is the pair of titles together, so changing either title makes
                // DiffUtil treat the row as removed and re-inserted rather than changed.
                return oldItem.askTitle == newItem.askTitle && oldItem.bidTitle == newItem.bidTitle
            }

            override fun areContentsTheSame(
                oldItem: DealSummaryListItem,
                newItem: DealSummaryListItem
            ): Boolean {
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: DealSummaryListItem,
                newItem: DealSummaryListItem
            ): Any? {
                // A non-null payload lets the default item animator rebind the same holder in
                // place instead of swapping holders for the update.
                return newItem
            }
        }
    }
}
