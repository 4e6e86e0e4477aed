/*
 * Shows one row per price level of tick price and volume data in a RecyclerView. Submitted lists
 * are diffed with diffCallback, which treats rows with the same price as the same row.
 * onCreateViewHolder builds rows through ViewHolder.create. onBindViewHolder hands each item to
 * bindView, which fills the tag, styled price, volume and share text, then moves a guideline to
 * size the row's bar.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.TickPriceVolumeListItem
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle

class QspPriceVolumeAdapter: ListAdapter<TickPriceVolumeListItem, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<TickPriceVolumeListItem>() {
            override fun areItemsTheSame(
                oldItem: TickPriceVolumeListItem,
                newItem: TickPriceVolumeListItem,
            ): Boolean {
                // Price is the row identity, so a changed volume at the same price updates that
                // row in place instead of removing and re-adding it.
                return oldItem.price == newItem.price
            }

            override fun areContentsTheSame(
                oldItem: TickPriceVolumeListItem,
                newItem: TickPriceVolumeListItem,
            ): Boolean {
                // Uses the item's equals, so any changed field triggers a rebind.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's ViewHolder type is bound, and onCreateViewHolder never creates any
        // other type.
        when (holder) {
            is ViewHolder -> {
                holder.bindView(item = getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder.create(parent)
    }

    /**
     * The constructor is private, so rows can only be built through create, which supplies the
     * right layout.
     */
    class ViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val tagTv: TextView = itemView.findViewById(R.id.tv_listitem_price_volume_tag)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_listitem_price_volume_price)
        private val volumeTv: TextView = itemView.findViewById(R.id.tv_listitem_price_volume_volume)
        private val barGuideline: Guideline = itemView.findViewById(R.id.guideline_listitem_best_five_deals_ask)
        private val percentageTv: TextView = itemView.findViewById(R.id.tv_listitem_price_volume_percentage)

        @SuppressLint("SetTextI18n")
        fun bindView(item: TickPriceVolumeListItem) {
            tagTv.text = when (item.tag) {
                // An empty string clears any tag a recycled row still shows from earlier data.
                null -> ""
                TickPriceVolumeListItem.Tag.OpenPrice -> string(R.string.qsp_tick_price_volume_tag_open_price)
                TickPriceVolumeListItem.Tag.LastPrice -> string(R.string.qsp_tick_price_volume_tag_last_price)
            }
            val priceWithFormat = item.priceFormatter(item.price)
            priceTv.setPriceWithStyle(item.price, item.change, formatPattern = priceWithFormat)
            volumeTv.text = StringUtils.toCountStyle(item.volume.toInt())
            // percentage is a fraction, so 0.1234 becomes 12.34 before rounding and is shown as
            // "12.34%".
            percentageTv.text = StringUtils.roundTwoDecimal(item.percentage * 100.0) + "%"
            // setGuidelinePercent takes a fraction of the parent, so barPercentage is expected to
            // be between 0 and 1.
            barGuideline.setGuidelinePercent(item.barPercentage)
        }

        companion object {

            fun create(parent: ViewGroup): ViewHolder {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.listitem_qsp_price_volume, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
