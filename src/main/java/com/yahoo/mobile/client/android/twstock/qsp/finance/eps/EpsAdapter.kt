/*
 * Shows a table of EPS rows in a RecyclerView, one row per EpsTableData. Submitted lists are
 * diffed by date for row identity and by equality for content. Each new row inflates listitem_eps,
 * then binding sizes and fills its four cells. Column widths depend on the row's period. For
 * QuarterSum the average-price column appears and the other columns shrink to make room. For any
 * other period that column is hidden and given zero width.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView

@StabilityInferred(parameters = 1)
class EpsAdapter : ListAdapter<EpsTableData, EpsAdapter.EpsViewHolder>(diffCallback) {
    companion object {
        /**
         * Rows with the same date count as the same item. A changed field on an existing date
         * therefore rebinds that row instead of removing and inserting it.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<EpsTableData>() {
            override fun areItemsTheSame(oldItem: EpsTableData, newItem: EpsTableData): Boolean {
                return oldItem.date == newItem.date
            }

            override fun areContentsTheSame(oldItem: EpsTableData, newItem: EpsTableData): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onBindViewHolder(holder: EpsViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindView(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpsViewHolder {
        return EpsViewHolder.create(parent)
    }

    @StabilityInferred(parameters = 0)
    class EpsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): EpsViewHolder {
                return EpsViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_eps,
                        parent,
                        false
                    )
                )
            }
        }

        private val dateTv = itemView.findViewById<TextView>(R.id.tv_listitem_eps_date)
        private val epsTv = itemView.findViewById<TextView>(R.id.tv_listitem_eps_eps)
        private val yoyTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_eps_yoy)
        private val avgPriceTv = itemView.findViewById<TextView>(R.id.tv_listitem_eps_avg_price)

        /**
         * Each cell's width is a fraction of the row set through its constraint. QuarterSum uses
         * 0.26 + 0.22 + 0.26 + 0.26 = 1.0 and other periods use 0.4 + 0.3 + 0.3 + 0 = 1.0, so the
         * cells fill the row either way. Widths are set again on every bind because a recycled
         * holder may have been laid out for the other period.
         */
        fun bindView(item: EpsTableData) {
            dateTv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintPercentWidth =
                    if (item.period == EpsFragment.Period.QuarterSum) 0.26f else 0.4f
            }
            dateTv.text = item.date

            epsTv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintPercentWidth =
                    if (item.period == EpsFragment.Period.QuarterSum) 0.22f else 0.3f
            }
            // A null EPS shows the data_empty string instead of a number.
            epsTv.text = item.eps?.toString() ?: string(R.string.data_empty)

            yoyTv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintPercentWidth =
                    if (item.period == EpsFragment.Period.QuarterSum) 0.26f else 0.3f
            }
            // YoY is divided by 100 before it reaches the view, so 12.5 becomes 0.125. A null YoY
            // stays null.
            yoyTv.value = item.epsYoY?.div(100)

            avgPriceTv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintPercentWidth =
                    if (item.period ==
                        EpsFragment.Period.QuarterSum
                    ) {
                        0.26f
                    } else {
                        0f
                    }
            }
            avgPriceTv.text = item.avgPrice?.toString() ?: string(R.string.data_empty)
            // Outside QuarterSum the column is both GONE and zero width, so it takes no space in
            // the row.
            avgPriceTv.visibility =
                if (item.period ==
                    EpsFragment.Period.QuarterSum
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }
}
