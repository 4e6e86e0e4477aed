/*
 * Feeds a RecyclerView with portfolio rows and a create-portfolio row for adding a holding, and
 * diffs each submitted list to decide which rows change. The item's view type picks the view
 * holder, each holder inflates its own layout, and taps go through one combined listener. A
 * portfolio row never changes its own state: a tap reports the item id and the opposite status to
 * the listener, so the checkbox changes only once a new list arrives and is bound.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.util.tint

class AddHoldingAdapter(val listener: EventListener?) :
    ListAdapter<AddHoldingItem, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * The view type comes from the item and is turned back into a class in onCreateViewHolder, so
     * both mappings in AddHoldingItem must agree.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe cast leaves a holder of the wrong kind unbound instead of crashing; the create
        // row has no data to bind.
        when (val item = getItem(position)) {
            is AddHoldingItem.Portfolio -> (holder as? PortfolioViewHolder)?.bindView(item)
            is AddHoldingItem.CreatePortfolio -> {
                // do nothing
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type that maps to neither class throws IllegalStateException.
        return when (AddHoldingItem.getClazzFromViewType(viewType)) {
            AddHoldingItem.Portfolio::class.java -> PortfolioViewHolder.create(parent, listener)
            AddHoldingItem.CreatePortfolio::class.java -> CreatePortfolioViewHolder.create(parent, listener)
            else -> throw IllegalStateException("")
        }
    }

    class PortfolioViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        private val statusIv: ImageView = itemView.findViewById(R.id.iv_listitem_add_holding_portfolio_status)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_listitem_add_holding_portfolio_name)
        private val capacity: TextView = itemView.findViewById(R.id.tv_listitem_add_holding_portfolio_capacity)

        /**
         * Set by bindView and read by the click listener, so a row must be bound before it is
         * tapped or the access throws.
         */
        private lateinit var item: AddHoldingItem.Portfolio

        init {
            itemView.setOnClickListener {
                // Added asks for Unadded, Unadded asks for Added, and disabled rows ignore taps.
                when (item.status) {
                    AddHoldingItem.Portfolio.Status.Added -> listener?.onStatusChanged(item.id, AddHoldingItem.Portfolio.Status.Unadded)
                    AddHoldingItem.Portfolio.Status.Unadded -> listener?.onStatusChanged(item.id, AddHoldingItem.Portfolio.Status.Added)
                    AddHoldingItem.Portfolio.Status.Disabled -> {
                        // do nothing
                    }
                }
            }
        }

        fun bindView(item: AddHoldingItem.Portfolio) {
            this.item = item
            with(statusIv) {
                setImageDrawable(
                    when (item.status) {
                        AddHoldingItem.Portfolio.Status.Added -> drawable(R.drawable.ic_selected_checkbox)
                        // Both unchecked states share one icon and differ only in the theme colour
                        // used to tint it.
                        AddHoldingItem.Portfolio.Status.Unadded -> drawable(R.drawable.ic_unselected_checkbox).tint(getStyledAttrs(context).getColor(R.attr.ysIconSecondary))
                        AddHoldingItem.Portfolio.Status.Disabled -> drawable(R.drawable.ic_unselected_checkbox).tint(getStyledAttrs(context).getColor(R.attr.ysIconDisabled))
                    }
                )
            }
            nameTv.text = item.name
            capacity.text = item.capacity
        }

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): PortfolioViewHolder {
                return PortfolioViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_add_holding_portfolio, parent, false),
                    listener
                )
            }
        }

        interface EventListener {
            fun onStatusChanged(portfolioId: Int, newStatus: AddHoldingItem.Portfolio.Status)
        }
    }

    class CreatePortfolioViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                listener?.onCreatePortfolioClicked()
            }
        }

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): CreatePortfolioViewHolder {
                return CreatePortfolioViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_add_holding_create_portfolio, parent, false),
                    listener
                )
            }
        }

        interface EventListener {
            fun onCreatePortfolioClicked()
        }
    }

    /**
     * A single interface covers both row callbacks, so the adapter can hand the same listener to
     * every holder.
     */
    interface EventListener : CreatePortfolioViewHolder.EventListener, PortfolioViewHolder.EventListener

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<AddHoldingItem>() {
            override fun areItemsTheSame(oldItem: AddHoldingItem, newItem: AddHoldingItem): Boolean {
                // Portfolio rows match by id, while any create row matches any other, so that row
                // keeps its identity across lists.
                return when (oldItem) {
                    is AddHoldingItem.Portfolio -> (newItem as? AddHoldingItem.Portfolio)?.id == oldItem.id
                    is AddHoldingItem.CreatePortfolio -> newItem is AddHoldingItem.CreatePortfolio
                }
            }

            override fun areContentsTheSame(oldItem: AddHoldingItem, newItem: AddHoldingItem): Boolean {
                // Relies on AddHoldingItem's equals, so a matched row is rebound whenever equals
                // reports a difference.
                return oldItem == newItem
            }
        }
    }
}
