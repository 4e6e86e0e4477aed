/*
 * Shows a RecyclerView list of BuySellData rows, each with a title and buy, sell and total counts.
 * The adapter inflates one holder per row and binds the item at each position. Only the total is
 * tinted, by its sign. ListAdapter diffs each submitted list with the callback below: rows are
 * matched by title and redrawn when any field differs.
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
 * Data comes in only through ListAdapter.submitList, and getItem then reads the current list by
 * position.
 */
class AccumulationBuySellListAdapter :
    ListAdapter<BuySellData, AccumulationBuySellListAdapter.ViewHolder>(
        diffCallback
    ) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            /**
             * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the
             * row, while the parent still supplies layout params.
             */
            fun create(parent: ViewGroup): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_institutional_investors_detail_accumulation,
                        parent,
                        false
                    )
                )
            }
        }

        /**
         * The views are looked up once, when the holder is built, and reused each time it is
         * rebound to another item.
         */
        private val titleTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_title)
        private val buyTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_buy)
        private val sellTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_sell)
        private val totalTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_total)

        fun bindView(item: BuySellData) {
            titleTv.text = item.title
            // toInt truncates toward zero before formatting, so a buy of 1234.9 is formatted from
            // 1234; a null count is passed on as null.
            buyTv.text = StringUtils.addThousandSeparators(item.buy?.toInt())
            sellTv.text = StringUtils.addThousandSeparators(item.sell?.toInt())
            totalTv.text = StringUtils.addThousandSeparators(item.total?.toInt())
            // Only a non-null total sets a color; with a null total the text color is left as it
            // was.
            item.total?.let { total ->
                totalTv.setTextColor(
                    itemView.context.getStyledAttrs().run {
                        // The sign picks the theme color: a total of 500.0 gets ysPriceUp, -3.0
                        // gets ysPriceDown and 0.0 gets ysPriceEven.
                        when {
                            total > 0 -> {
                                getColor(R.attr.ysPriceUp)
                            }

                            total < 0 -> {
                                getColor(R.attr.ysPriceDown)
                            }

                            else -> {
                                getColor(R.attr.ysPriceEven)
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.bindView(data)
    }

    companion object {
        /**
         * One callback is shared by every instance of the adapter; it keeps no state.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<BuySellData>() {
            override fun areContentsTheSame(
                oldItem: BuySellData,
                newItem: BuySellData
            ): Boolean {
                // BuySellData is a data class, so this compares title, buy, sell and total
                // together.
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: BuySellData,
                newItem: BuySellData
            ): Boolean {
                // Rows are identified by title alone, so two rows with the same title, or both
                // with a null title, count as one item that moved or changed.
                return oldItem.title == newItem.title
            }
        }
    }
}
