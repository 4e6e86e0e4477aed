/*
 * Shows one row per BuySellData in a RecyclerView. Each row has a title plus buy, sell and total
 * figures formatted with thousand separators, and the total is tinted by its sign. Submitted lists
 * are diffed by title for row identity and by full equality for content, so only changed rows
 * rebind. onCreateViewHolder inflates a row through the holder's factory, and onBindViewHolder
 * passes the item at that position to bindView.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.util.StringUtils

/**
 * 個股三大法人買賣超 - 當日買賣列表
 */
class LatestDayBuySellListAdapter :
        ListAdapter<BuySellData, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<BuySellData>() {

            // Rows are matched by title, so two items with the same title in one list are treated
            // as the same row.
            override fun areItemsTheSame(oldItem: BuySellData, newItem: BuySellData) =
                oldItem.title == newItem.title

            override fun areContentsTheSame(oldItem: BuySellData, newItem: BuySellData) =
                oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? LatestDayBuySellViewHolder)?.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LatestDayBuySellViewHolder.create(parent)
    }

    class LatestDayBuySellViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        companion object {

            fun create(parent: ViewGroup): LatestDayBuySellViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // Passing parent with attachToRoot false applies the parent's layout params while
                // leaving attachment to RecyclerView.
                val view = inflater.inflate(
                    R.layout.listitem_latest_day_buy_sell_table,
                    parent,
                    false
                )
                return LatestDayBuySellViewHolder(view)
            }
        }

        /**
         * The views are looked up once per holder and reused each time the row is rebound.
         */
        private val titleTv: TextView = itemView.findViewById(R.id.tv_listitem_latest_day_buy_sell_table_name)
        private val buyTv: TextView = itemView.findViewById(R.id.tv_listitem_latest_day_buy_sell_table_buy)
        private val sellTv: TextView = itemView.findViewById(R.id.tv_listitem_latest_day_buy_sell_table_sell)
        private val totalTv: TextView = itemView.findViewById(R.id.tv_listitem_latest_day_buy_sell_table_total)

        fun bindView(item: BuySellData) {
            titleTv.text = item.title
            // A null value sets null text, which clears the cell so a recycled row shows no
            // earlier number.
            buyTv.text = item.buy?.let { StringUtils.addThousandSeparators(it) }
            sellTv.text = item.sell?.let { StringUtils.addThousandSeparators(it) }
            totalTv.text = item.total?.let { StringUtils.addThousandSeparators(it) }
            item.total?.let { totalNum ->
                // set total color
                totalTv.setTextColor(
                    when {
                        // The colors are resolved from theme attributes of the row's context. For
                        // example, a total of 1500.0 uses ysPriceUp, -20.0 uses ysPriceDown, and
                        // 0.0 uses ysPriceEven.
                        totalNum > 0.0 -> getStyledAttrs(itemView.context).getColor(R.attr.ysPriceUp)
                        totalNum < 0.0 -> getStyledAttrs(itemView.context).getColor(R.attr.ysPriceDown)
                        else -> getStyledAttrs(itemView.context).getColor(R.attr.ysPriceEven)
                    }
                )
            }
        }
    }
}
