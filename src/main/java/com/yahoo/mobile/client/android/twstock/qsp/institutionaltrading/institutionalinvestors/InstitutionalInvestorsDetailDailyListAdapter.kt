/*
 * Shows daily buy/sell rows in a RecyclerView, one row per BuySellData. ListAdapter diffs each
 * submitted list in the background with diffCallback, which matches rows by title and then
 * compares them with ==. ViewHolder.create inflates each row and bindView fills it. bindView shows
 * buy, sell and total as whole numbers with thousand separators and colours the total by its sign.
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

class InstitutionalInvestorsDetailDailyListAdapter :
    ListAdapter<BuySellData, InstitutionalInvestorsDetailDailyListAdapter.ViewHolder>(diffCallback) {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<BuySellData>() {
            override fun areItemsTheSame(
                oldItem: BuySellData,
                newItem: BuySellData
            ): Boolean {
                // Rows are keyed by title, so two rows with the same title are matched to each
                // other while diffing.
                return oldItem.title == newItem.title
            }
            override fun areContentsTheSame(
                oldItem: BuySellData,
                newItem: BuySellData
            ): Boolean {
                // When this is true the row is left as it is; otherwise the matched row is rebound
                // in place.
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.create(parent)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val dateTv = itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_daily_date)
        private val buyTv = itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_daily_buy)
        private val sellTv = itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_daily_sell)
        private val totalTv = itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_daily_total)

        fun bindView(item: BuySellData) {
            dateTv.text = item.title
            // toInt truncates toward zero, so 1234.9 is formatted as 1234; a null amount passes
            // null to the formatter.
            buyTv.text = StringUtils.addThousandSeparators(item.buy?.toInt())
            sellTv.text = StringUtils.addThousandSeparators(item.sell?.toInt())
            totalTv.text = StringUtils.addThousandSeparators(item.total?.toInt())
            // The total's text colour is set only when the total is non-null.
            item.total?.let { total ->
                totalTv.setTextColor(itemView.context.getStyledAttrs().let {
                    // The sign picks the colour: 1500.0 gives ysPriceUp, -3.0 gives ysPriceDown
                    // and 0.0 gives ysPriceEven.
                    when {
                        total > 0.0 -> it.getColor(R.attr.ysPriceUp)
                        total < 0.0 -> it.getColor(R.attr.ysPriceDown)
                        else -> it.getColor(R.attr.ysPriceEven)
                    }
                })
            }
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.listitem_institutional_investors_detail_daily, parent, false)
                return ViewHolder(view)
            }
        }
    }
}
