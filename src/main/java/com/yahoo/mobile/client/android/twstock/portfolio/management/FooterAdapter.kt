/*
 * A single-row RecyclerView adapter that shows either an add-holding action or a capacity-full
 * hint in place of it. The row is bound from isCapacityFull, so setting that property is enough to
 * switch what the row shows. Clicks on the add text go straight to
 * EventListener.onAddHoldingClick; the click listener is wired once, when each view holder is
 * created.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.management

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

@StabilityInferred(parameters = 0)
class FooterAdapter(
    val listener: EventListener
): RecyclerView.Adapter<FooterAdapter.FooterViewHolder>() {
    interface EventListener {
        fun onAddHoldingClick()
    }

    var isCapacityFull = false
        set(value) {
            field = value
            // Position 0 is the only row, since getItemCount is fixed at 1. Without this call the
            // visible row would keep showing the old state until it is rebound for some other
            // reason.
            notifyItemChanged(0)
        }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) =
        holder.bindView(isCapacityFull)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_add_holding, parent, false)

        return FooterViewHolder(view, listener)
    }

    override fun getItemCount() = 1

    @StabilityInferred(parameters = 0)
    class FooterViewHolder(itemView: View, listener: EventListener): RecyclerView.ViewHolder(itemView) {

        private val addTv = itemView.findViewById<TextView>(R.id.tv_fragment_portfolio_holdings_management_create)
        private val fullMessageTv = itemView.findViewById<TextView>(R.id.tv_fragment_portfolio_holdings_management_hint)

        init {
            addTv.setOnClickListener { listener.onAddHoldingClick() }
        }

        fun bindView(isCapacityFull: Boolean) {
            // The two views always show opposite states, so exactly one of them is visible at a
            // time.
            addTv.isVisible = !isCapacityFull
            fullMessageTv.isVisible = isCapacityFull
        }
    }
}
