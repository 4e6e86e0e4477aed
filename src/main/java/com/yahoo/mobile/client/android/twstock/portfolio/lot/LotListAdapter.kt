/*
 * Shows a holding's lots as RecyclerView rows, each with shares and cost per share, total cost and
 * trade date. ListAdapter diffs each submitted list with the callback below. It matches rows by
 * lotId and redraws a row when Lot equality fails. Each view holder keeps the lot it last bound,
 * so a row click reports that lot to the listener given to the adapter.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import kotlin.math.abs

class LotListAdapter(private val listener: EventListener) :
    ListAdapter<Lot, RecyclerView.ViewHolder>(diffCallback) {

    interface EventListener: LotViewHolder.EventListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LotViewHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever builds LotViewHolder, so this cast holds.
        val lotViewHolder = holder as LotViewHolder
        val lot = getItem(position)
        lotViewHolder.bindView(lot)
    }

    class LotViewHolder(itemView: View, listener: EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        private val sharesCostTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_lot_shares_cost)

        private val totalCostTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_lot_total_cost)

        private val tradeDateTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_lot_trade_date)

        /**
         * Set by bindView; the click listener reads it, so it must be bound before a click is
         * handled.
         */
        private lateinit var lot: Lot

        init {
            itemView.setOnClickListener {
                listener?.onLotClicked(lot)
            }
        }

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?): LotViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_lot, parent, false)
                return LotViewHolder(view, listener)
            }
        }

        fun bindView(item: Lot) {
            lot = item

            // The same placeholder stands in for every field that lacks data.
            val dataEmptyStr = string(R.string.data_empty)
            val sharesStr = StringUtils.addThousandSeparators(item.shares)
            val costStr = StringUtils.addThousandSeparators(item.costBasis)
            // Total is shares times cost per share. For example, 1000 shares at -12.5 gives
            // -12500: the "-$" prefix carries the sign, and StringUtils formats 12500 with at most
            // two decimals.
            val totalCostStr = if (item.shares != null && item.costBasis != null) {
                val totalCost = item.shares!! * item.costBasis!!
                val totalCostSymbol = if (totalCost >= 0) "$" else "-$"
                totalCostSymbol + StringUtils.addThousandSeparators(abs(totalCost), maxDecimalCount = 2)
            } else dataEmptyStr

            // Dashes become slashes, so YYYY-MM-DD shows as YYYY/MM/DD; a null date shows the
            // placeholder.
            val tradeDateStr = item.tradeDate?.replace("-", "/") ?: dataEmptyStr

            // Falls back to the placeholder when either formatted value is null.
            sharesCostTv.text = if (sharesStr == null || costStr == null) dataEmptyStr else
                string(R.string.portfolio_lot_list_item_shares_cost, sharesStr, costStr)
            totalCostTv.text = totalCostStr
            tradeDateTv.text = tradeDateStr
        }

        interface EventListener {
            fun onLotClicked(lot: Lot)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Lot>() {
            override fun areItemsTheSame(
                oldItem: Lot,
                newItem: Lot
            ): Boolean = oldItem.lotId == newItem.lotId

            override fun areContentsTheSame(
                oldItem: Lot,
                newItem: Lot
            ): Boolean = oldItem == newItem
        }
    }
}
