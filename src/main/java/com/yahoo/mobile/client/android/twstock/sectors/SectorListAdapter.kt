/*
 * Shows a mixed list of sector items in a RecyclerView. Each SectorItem reports a viewType,
 * onCreateViewHolder maps that type back to a class and inflates the matching holder, and
 * onBindViewHolder casts the holder and fills it from the item. Index grid items show name, price
 * and change percentage, plain grid items show only a name, headers set their texts and padding,
 * and placeholders set only their height. Both grid holders keep their last bound item, so a tap
 * on the row hands that item to the optional EventListener; DiffUtil matches grid items by sector
 * name and all other items by class.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.util.setFormattedFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setFormattedPriceWithStyle

/**
 * With the default null listener, taps on grid rows do nothing.
 */
class SectorListAdapter(
    val listener: EventListener? = null
) : ListAdapter<SectorItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Called for taps on both grid row kinds; header and placeholder rows register no click
     * handler.
     */
    interface EventListener {
        fun onSectorClick(sectorItem: SectorItem.Grid)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<SectorItem>() {
            // Two grid items count as the same entry when their sector names match, even if one is
            // SectorIndex and the other SectorBasic. Any other pair counts as the same entry when
            // both have exactly the same class, so any two Header items match each other.
            override fun areItemsTheSame(oldItem: SectorItem, newItem: SectorItem): Boolean {
                return if (oldItem is SectorItem.Grid &&
                    newItem is SectorItem.Grid) {
                    oldItem.baseSector.sectorName == newItem.baseSector.sectorName
                } else {
                    oldItem::class.java == newItem::class.java
                }
            }

            // Whatever the items' equals compares decides whether a matched row is rebound.
            override fun areContentsTheSame(oldItem: SectorItem, newItem: SectorItem): Boolean {
                return oldItem == newItem
            }

            // A non-null payload lets RecyclerView rebind the existing holder in place instead of
            // animating a replacement; the payload itself is never read.
            override fun getChangePayload(oldItem: SectorItem, newItem: SectorItem): Any? {
                return newItem
            }

        }
    }

    /**
     * The value must be one that SectorItem.getClazzFromViewType maps back to a class handled in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Safe casts mean a holder of the wrong kind for the item is left unbound rather than
     * throwing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is SectorItem.Grid.SectorIndex -> {
                (holder as? SectorQuoteViewHolder)?.bindView(item)
            }
            is SectorItem.Grid.SectorBasic -> {
                (holder as? SectorTitleViewHolder)?.bindView(item)
            }
            is SectorItem.Header -> {
                (holder as? HeaderViewHolder)?.bindView(item)
            }
            is SectorItem.PlaceHolder -> {
                (holder as? PlaceHolderViewHolder)?.bindView(item)
            }
        }
    }

    /**
     * Payloads are ignored, so every partial update does a full bind of the current item.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A class other than the four handled below ends in error, which throws
        // IllegalStateException.
        val clazz = SectorItem.getClazzFromViewType(viewType)
        return when (clazz) {
            SectorItem.Grid.SectorIndex::class.java -> {
                SectorQuoteViewHolder.create(parent, listener)
            }
            SectorItem.Grid.SectorBasic::class.java -> {
                SectorTitleViewHolder.create(parent, listener)
            }
            SectorItem.Header::class.java -> {
                HeaderViewHolder.create(parent)
            }
            SectorItem.PlaceHolder::class.java -> {
                PlaceHolderViewHolder.create(parent)
            }
            else -> error("")
        }
    }

    /**
     * Holder for SectorIndex items: name, price, change percentage and an edit toggle icon.
     */
    class SectorQuoteViewHolder(
        itemView: View,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): SectorQuoteViewHolder {
                // attachToRoot is false so RecyclerView adds the view itself while the parent
                // still supplies its layout params.
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_sector_griditem,
                    parent,
                    false
                )
                return SectorQuoteViewHolder(view, listener)
            }
        }

        private val indexSectorNameTv = itemView.findViewById<TextView>(R.id.tv_sector_index_name)
        private val fluctuationTv = itemView.findViewById<TextView>(R.id.tv_sector_index_fluctuation_percent)
        private val priceTv = itemView.findViewById<TextView>(R.id.tv_sector_index_price)
        private val toggleIv = itemView.findViewById<ImageView>(R.id.item_sector_edit_toggle_switch)
        /**
         * Set by bindView and read by the click listener, so bindView must run before the row can
         * be tapped.
         */
        private lateinit var item: SectorItem.Grid.SectorIndex

        init {
            // Registered once per holder; because it reads the item field at tap time, a recycled
            // holder reports whichever item was bound last.
            itemView.setOnClickListener {
                listener?.onSectorClick(item)
            }
        }

        fun bindView(item: SectorItem.Grid.SectorIndex) {
            this.item = item
            indexSectorNameTv.text = item.sector.sectorName
            val quotes = item.quoteBasic
            // Price and change percentage are shown or hidden together, keyed only on price being
            // non-null; the texts come from the preformatted strings styled by changeFlag.
            val hasPrice = quotes.price != null
            priceTv.isVisible = hasPrice
            fluctuationTv.isVisible = hasPrice
            if (hasPrice) {
                priceTv.setFormattedPriceWithStyle(
                    quotes.formattedPrice,
                    quotes.changeFlag
                )
                fluctuationTv.setFormattedFluctuationWithStyle(
                    quotes.formattedChangePercentage,
                    quotes.changeFlag
                )
            }

            // The icon hides only for None. Removable and Addable set their drawable, and any
            // other state keeps the drawable from the previous bind.
            toggleIv.isVisible = item.actionState != SectorItem.Grid.ActionState.None
            when (item.actionState) {
                SectorItem.Grid.ActionState.Removable -> {
                    toggleIv.setImageResource(R.drawable.ic_removable)
                }
                SectorItem.Grid.ActionState.Addable -> {
                    toggleIv.setImageResource(R.drawable.ic_addable)
                }
                else -> {
                }
            }

        }
    }

    /**
     * Holder for SectorBasic items, showing only the sector name and the edit toggle icon.
     */
    class SectorTitleViewHolder(
        itemView: View,
        listener: EventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): SectorTitleViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_sector_text_griditem,
                    parent,
                    false
                )
                return SectorTitleViewHolder(view, listener)
            }
        }

        private val sectorNameTv = itemView.findViewById<TextView>(R.id.tv_sector_name)
        private val toggleIv = itemView.findViewById<ImageView>(R.id.item_sector_edit_toggle_switch)
        /**
         * Same contract as the quote holder: bindView must have run before a tap, since the click
         * listener reads this field.
         */
        private lateinit var item: SectorItem.Grid.SectorBasic

        init {
            itemView.setOnClickListener {
                listener?.onSectorClick(item)
            }
        }

        fun bindView(item: SectorItem.Grid.SectorBasic) {
            this.item = item
            sectorNameTv.text = item.sector.sectorName

            // Visibility is reset on every bind because a recycled holder may carry a different
            // action state.
            toggleIv.isVisible = item.actionState != SectorItem.Grid.ActionState.None
            when (item.actionState) {
                SectorItem.Grid.ActionState.Removable -> {
                    toggleIv.setImageResource(R.drawable.ic_removable)
                }
                SectorItem.Grid.ActionState.Addable -> {
                    toggleIv.setImageResource(R.drawable.ic_addable)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Holder for section headers; it has no click handling.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_sector_header,
                    parent,
                    false
                )
                return HeaderViewHolder(view)
            }
        }

        private val titleTv: TextView = itemView.findViewById(R.id.tv_sectors_header_title)
        private val subTitleTv: TextView = itemView.findViewById(R.id.tv_sectors_header_subtitle)

        private var item: SectorItem.Header? = null

        fun bindView(item: SectorItem.Header) {
            // Top headers get 8dp of top padding and others 20dp, with 8dp at the bottom either
            // way. Padding is set on every bind because a holder can be recycled between top and
            // non-top headers.
            val topPadding = if (item.isTopHeader) getDpInt(8) else getDpInt(20)
            itemView.setPadding(0, topPadding, 0, getDpInt(8))
            titleTv.text = item.title
            subTitleTv.text = item.subTitle
        }
    }

    /**
     * Holder for placeholder rows, whose only per-item setting is their height.
     */
    class PlaceHolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): PlaceHolderViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_sector_pin_placeholder,
                    parent,
                    false
                )
                return PlaceHolderViewHolder(view)
            }
        }

        private var item: SectorItem.PlaceHolder? = null

        fun bindView(item: SectorItem.PlaceHolder) {
            this.item = item

            // Assigning layoutParams back after changing the height makes the view request a new
            // layout. Basic placeholders are 72dp tall and all others 104dp.
            itemView.layoutParams = itemView.layoutParams.apply {
                height = if (item.isBasic) getDpInt(72) else getDpInt(104)
            }
        }
    }
}
