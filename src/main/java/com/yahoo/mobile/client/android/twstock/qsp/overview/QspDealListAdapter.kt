/*
 * Renders bid and ask price levels as RecyclerView rows. Each row shows a styled price, a
 * formatted volume and a bar whose extent is set through a Guideline. Each item's viewType is
 * returned by getItemViewType, and onCreateViewHolder maps it back to an item class to pick the
 * holder and layout. Both bind paths match the item subtype to the holder type and call that
 * holder's bindView. The shared diffCallback pairs rows by subtype and price and returns the new
 * item as the change payload, so changed rows go through the payload overload, which redraws the
 * whole row.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle
import com.yahoo.mobile.client.android.twstock.view.model.BestFiveDealListItem

class QspDealListAdapter: ListAdapter<BestFiveDealListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The value returned here must be one that getClazzFromViewType maps back to BidDeal or
     * AskDeal, otherwise onCreateViewHolder throws for that row.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    class BidDealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val priceTv = itemView.findViewById<TextView>(R.id.tv_listitem_best_five_deals_bid_price)
        private val volumeTv = itemView.findViewById<TextView>(R.id.tv_listitem_best_five_deals_bid_volume)
        private val barGuideline = itemView.findViewById<Guideline>(R.id.guideline_listitem_best_five_deals_bid)

        fun bindView(item: BestFiveDealListItem.BidDeal) {
            // The format pattern is looked up only when price is non-null; a null price,
            // formatType or getFormat passes a null formatPattern.
            priceTv.setPriceWithStyle(item.price, item.change, formatPattern = item.price?.let { item.formatType?.getFormat?.invoke(it) })
            volumeTv.text = StringUtils.toCountStyle(item.volume)
            // The guideline position mirrors the ask row: a barPercent of 0.3 puts the bid
            // guideline at 0.7, while AskDealViewHolder puts its guideline at 0.3.
            barGuideline.setGuidelinePercent(1 - item.barPercent)
        }

        companion object {
            fun create(parent: ViewGroup): BidDealViewHolder {
                // Inflating with the parent but attachToRoot false gives the row its layout params
                // and leaves attaching to RecyclerView.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_qsp_best_five_deals_bid, parent, false)
                return BidDealViewHolder(view)
            }
        }
    }

    class AskDealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val priceTv = itemView.findViewById<TextView>(R.id.tv_listitem_best_five_deals_ask_price)
        private val volumeTv = itemView.findViewById<TextView>(R.id.tv_listitem_best_five_deals_ask_volume)
        private val barGuideline = itemView.findViewById<Guideline>(R.id.guideline_listitem_best_five_deals_ask)

        fun bindView(item: BestFiveDealListItem.AskDeal) {
            priceTv.setPriceWithStyle(item.price, change = item.change, formatPattern = item.price?.let { item.formatType?.getFormat?.invoke(it) })
            volumeTv.text = StringUtils.toCountStyle(item.volume)
            barGuideline.setGuidelinePercent(item.barPercent)
        }

        companion object {
            fun create(parent: ViewGroup): AskDealViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_qsp_best_five_deals_ask, parent, false)
                return AskDealViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // If the holder's class does not match the item subtype, the holder is not bound and keeps
        // whatever it showed before.
        when(item) {
            is BestFiveDealListItem.BidDeal -> {
                if (holder is BidDealViewHolder) {
                    holder.bindView(item)
                }
            }
            is BestFiveDealListItem.AskDeal -> {
                if (holder is AskDealViewHolder) {
                    holder.bindView(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type that maps to neither item class reaches the else branch and throws an
        // IllegalStateException with an empty message.
        return when (BestFiveDealListItem.getClazzFromViewType(viewType)) {
            BestFiveDealListItem.BidDeal::class.java -> {
                BidDealViewHolder.create(parent)
            }
            BestFiveDealListItem.AskDeal::class.java -> {
                AskDealViewHolder.create(parent)
            }
            else -> {
                error("")
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The payloads are not read, so this overload does the same full rebind as the
        // two-argument version.
        val item = getItem(position)
        when(item) {
            is BestFiveDealListItem.BidDeal -> {
                if (holder is BidDealViewHolder) {
                    holder.bindView(item)
                }
            }
            is BestFiveDealListItem.AskDeal -> {
                if (holder is AskDealViewHolder) {
                    holder.bindView(item)
                }
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<BestFiveDealListItem>() {
            override fun areItemsTheSame(
                oldItem: BestFiveDealListItem,
                newItem: BestFiveDealListItem
            ): Boolean {
                // Within a subtype, price is the identity key. When the subtypes differ, the safe
                // cast yields null, so the result is true only when the old price is also null.
                when(oldItem) {
                    is BestFiveDealListItem.BidDeal -> {
                        return (newItem as? BestFiveDealListItem.BidDeal)?.price == oldItem.price
                    }
                    is BestFiveDealListItem.AskDeal -> {
                        return (newItem as? BestFiveDealListItem.AskDeal)?.price == oldItem.price
                    }
                }
            }

            override fun areContentsTheSame(
                oldItem: BestFiveDealListItem,
                newItem: BestFiveDealListItem
            ): Boolean {
                // This relies on the item type's equals, so any field that equals compares marks
                // the row as changed.
                return oldItem == newItem
            }

            override fun getChangePayload(
                oldItem: BestFiveDealListItem,
                newItem: BestFiveDealListItem
            ): Any? {
                // Returning a non-null payload lets the default item animator update the existing
                // holder in place rather than cross-fading to a new one.
                return newItem
            }
        }
    }

}
