/*
 * Shows a RecyclerView list of InvestorsBuySellData rows, each with a title and foreign,
 * investment trust, dealer and total counts. The buy/sell list tints only its total, but here
 * every count is formatted and tinted by its sign through one shared extension. The adapter
 * inflates the summary layout for each row and binds the item at each position. Submitted lists
 * are diffed by title for identity and by full equality for content.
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
 * Data arrives only through ListAdapter.submitList, and getItem reads the current list by
 * position.
 */
class AccumulationInvestorsBuySellListAdapter :
    ListAdapter<InvestorsBuySellData, AccumulationInvestorsBuySellListAdapter.ViewHolder>(
        diffCallback
    ) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            /**
             * Inflates with attachToRoot false so the parent gives layout params but the
             * RecyclerView attaches the row itself.
             */
            fun create(parent: ViewGroup): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_institutional_investors_detail_accumulation_summary,
                        parent,
                        false
                    )
                )
            }
        }

        /**
         * These five views are found once per holder and reused on every rebind.
         */
        private val titleTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_summary_title)
        private val foreignTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_summary_foreign)
        private val investmentTrustTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_summary_investment_trust)
        private val dealerTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_summary_dealer)
        private val totalTv =
            itemView.findViewById<TextView>(R.id.tv_listitem_institutional_investors_detail_accumulation_summary_total)

        /**
         * A TextView extension fills each of the four count views the same way: the text comes
         * from the count truncated to Int, and the color comes from its sign. It reads itemView
         * for the context, so it can only be used inside the holder.
         */
        private fun TextView.setColoredCount(count: Double?) {
            this.text = StringUtils.addThousandSeparators(count?.toInt())
            // A null count sets no color, so the view keeps whatever color it had before.
            count?.let {
                this.setTextColor(
                    itemView.context.getStyledAttrs().run {
                        // For example, foreign 2500.0 is tinted ysPriceUp, dealer -40.0 is tinted
                        // ysPriceDown and a total of 0.0 is tinted ysPriceEven.
                        when {
                            count > 0 -> {
                                getColor(R.attr.ysPriceUp)
                            }

                            count < 0 -> {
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

        /**
         * Each view is set independently, so the order of these calls does not change the result.
         */
        fun bindView(item: InvestorsBuySellData) {
            titleTv.text = item.title
            foreignTv.setColoredCount(item.foreign)
            investmentTrustTv.setColoredCount(item.investmentTrust)
            dealerTv.setColoredCount(item.dealer)
            totalTv.setColoredCount(item.total)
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
         * This single callback is shared by all adapter instances and holds no state.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<InvestorsBuySellData>() {
            override fun areContentsTheSame(
                oldItem: InvestorsBuySellData,
                newItem: InvestorsBuySellData
            ): Boolean {
                // Relies on the equals of InvestorsBuySellData to decide whether a row must be
                // redrawn.
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: InvestorsBuySellData,
                newItem: InvestorsBuySellData
            ): Boolean {
                // Identity is the title only, so rows with equal titles, or with null titles, are
                // treated as the same item.
                return oldItem.title == newItem.title
            }
        }
    }
}
