/*
 * Displays a list of labelled percentages, where each row shows its label, the percentage as a
 * fraction and a progress bar filled to the whole-number percentage. The adapter inflates one row
 * type, binds each item through the view holder, and diffs updates by label first and by full
 * equality second.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView

class QspEtfTopTenListAdapter : ListAdapter<EtfPortfolio.ProportionListItem.PercentageItem, RecyclerView.ViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns this holder type, so the safe cast only skips binding
        // if some other holder were supplied.
        val proportionItem = getItem(position)
        (holder as? QspEtfPortfolioTopTenViewHolder)?.bindView(proportionItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return QspEtfPortfolioTopTenViewHolder.create(parent)
    }

    class QspEtfPortfolioTopTenViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelTv: TextView = itemView.findViewById(R.id.listitem_qsp_etf_portfolio_top_ten_title)
        private val percentageTv: YSFormatTextView = itemView.findViewById(R.id.listitem_qsp_etf_portfolio_top_ten_percentage)
        private val weightingPb: ProgressBar = itemView.findViewById(R.id.progress_bar_qsp_etf_portfolio_top_ten_weight)

        fun bindView(topTenItem: EtfPortfolio.ProportionListItem.PercentageItem) {
            labelTv.text = topTenItem.label
            // The formatting view takes a fraction, so a percentage of 23.5 is passed as 0.235.
            percentageTv.value = topTenItem.percentage.div(100.0)

            // toInt truncates, so 23.7 fills the bar to 23, and ProgressBar clamps any value
            // outside its range.
            weightingPb.progress = topTenItem.percentage.toInt()
        }

        companion object {
            fun create(parent: ViewGroup): QspEtfPortfolioTopTenViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself.
                return QspEtfPortfolioTopTenViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.listitem_qsp_etf_portfolio_top_ten, parent, false)
                )
            }
        }
    }

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<EtfPortfolio.ProportionListItem.PercentageItem>() {
            override fun areItemsTheSame(
                oldItem: EtfPortfolio.ProportionListItem.PercentageItem,
                newItem: EtfPortfolio.ProportionListItem.PercentageItem
            ): Boolean {
                // Rows are identified by label, so an item keeping its label is treated as the
                // same row even if its percentage changes.
                return newItem.label == oldItem.label
            }

            override fun areContentsTheSame(
                oldItem: EtfPortfolio.ProportionListItem.PercentageItem,
                newItem: EtfPortfolio.ProportionListItem.PercentageItem
            ): Boolean {
                // Equality decides whether a row matched by label needs rebinding.
                return oldItem == newItem
            }
        }
    }
}
