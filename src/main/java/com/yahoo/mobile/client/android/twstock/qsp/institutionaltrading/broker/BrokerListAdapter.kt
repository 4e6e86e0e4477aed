/*
 * Shows broker rows in a RecyclerView, each row either an overbuy or an oversell entry, with one
 * adapter-wide Type choosing the summary or detail layout. ListAdapter diffs each submitted list
 * with the callback below. getItemViewType turns each item's class into an int, and
 * onCreateViewHolder turns that int back into a class to pick the matching holder. Each holder
 * builds its translucent bar background once at creation. bindView then writes the name and
 * volumes and moves a guideline to a position derived from the item's percentage fraction.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.twstock.view.YSFormatTextView

/**
 * type is fixed for the adapter's lifetime and is passed to every holder it creates, so one
 * adapter never mixes summary and detail rows.
 */
@StabilityInferred(parameters = 1)
class BrokerListAdapter(
    val type: Type
) : ListAdapter<BrokerListItem, RecyclerView.ViewHolder>(
    diffCallback
) {

    companion object {

        /**
         * Rows are matched by name alone, so two items sharing a name, including two null names,
         * count as the same row. Contents are compared with the data-class equals, so any field
         * change, or a switch between overbuy and oversell, triggers a rebind.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<BrokerListItem>() {

            override fun areItemsTheSame(oldItem: BrokerListItem, newItem: BrokerListItem): Boolean {
                return oldItem.name == newItem.name
            }

            override fun areContentsTheSame(
                oldItem: BrokerListItem,
                newItem: BrokerListItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int) = getItem(position).getViewType()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The safe casts skip binding instead of throwing if the holder's class does not match the
        // item's subclass.
        when (item) {
            is BrokerListItem.BrokerOverbuy -> (holder as? BrokerOverbuyViewHolder)?.bindView(item)
            is BrokerListItem.BrokerOversell -> (holder as? BrokerOversellViewHolder)?.bindView(item)
        }
    }

    /**
     * Reverses getItemViewType: view type 0 yields an overbuy holder and 1 an oversell holder,
     * each inflating the layout that type selects.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (BrokerListItem.getClazzFromViewType(viewType)) {
        BrokerListItem.BrokerOverbuy::class.java -> {
            BrokerOverbuyViewHolder.create(parent, type)
        }
        BrokerListItem.BrokerOversell::class.java -> {
            BrokerOversellViewHolder.create(parent, type)
        }
        else -> throw IllegalStateException("")
    }

    /**
     * Summary and Detail select different layouts, and for oversell rows they also change how the
     * guideline position is computed from the percentage.
     */
    enum class Type {
        Summary,
        Detail
    }

    @StabilityInferred(parameters = 0)
    class BrokerOverbuyViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {

            fun create(parent: ViewGroup, type: Type): BrokerOverbuyViewHolder {
                val layout = if (type == Type.Summary) {
                    R.layout.listitem_qsp_broker_summary_overbuy
                } else {
                    R.layout.listitem_qsp_broker_detail_overbuy
                }
                return BrokerOverbuyViewHolder(
                    LayoutInflater.from(parent.context).inflate(layout, parent, false)
                )
            }
        }

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_listitem_qsp_broker_overbuy_name)
        private val buyVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_overbuy_buy_volume)
        private val sellVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_overbuy_sell_volume)
        private val sumVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_overbuy_sum_volume)
        private val percentageBar = itemView.findViewById<View>(R.id.view_listitem_qsp_broker_overbuy_bar)
        private val percentageGuideline = itemView.findViewById<Guideline>(R.id.guideline_listitem_qsp_broker_overbuy_percentage)
        /**
         * Resolved only on first use, which happens only when a bound item has a null name.
         */
        private val emptyText by lazy { string(R.string.data_empty) }

        init {
            // Built once per holder rather than on every bind: a rectangle with 2dp corners in the
            // theme's ysPriceUpLimit color at alpha 76 of 255, about 30% opaque.
            percentageBar.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(
                    ColorUtils.setAlphaComponent(
                        itemView.context.getStyledAttrs().getColor(R.attr.ysPriceUpLimit),
                        76
                    )
                )
                cornerRadius = 2.getDp()
            }
        }

        fun bindView(item: BrokerListItem) {
            nameTv.text = item.name ?: emptyText
            // findViewById returns null when the inflated layout has no view with that id, and the
            // safe calls then skip the buy and sell values.
            buyVolumeTv?.value = item.buy
            sellVolumeTv?.value = item.sell
            sumVolumeTv.value = item.sum

            // The guideline sits at 1 minus the percentage, so 0.3 places it at 0.7, and a null
            // percentage places it at 1.
            val percentageFromLeft = item.percentage?.let { 1f - it.toFloat() } ?: 1f
            percentageGuideline.setGuidelinePercent(percentageFromLeft)
        }
    }

    /**
     * Unlike the overbuy holder, this holder keeps type because bindView needs it to place the
     * guideline.
     */
    @StabilityInferred(parameters = 0)
    class BrokerOversellViewHolder(
        itemView: View,
        val type: Type
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {

            fun create(parent: ViewGroup, type: Type): BrokerOversellViewHolder {
                val layout = if (type == Type.Summary) {
                    R.layout.listitem_qsp_broker_summary_oversell
                } else {
                    R.layout.listitem_qsp_broker_detail_oversell
                }
                return BrokerOversellViewHolder(
                    LayoutInflater.from(parent.context).inflate(layout, parent, false),
                    type
                )
            }
        }

        private val nameTv = itemView.findViewById<TextView>(R.id.tv_listitem_qsp_broker_oversell_name)
        private val buyVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_oversell_buy_volume)
        private val sellVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_oversell_sell_volume)
        private val sumVolumeTv = itemView.findViewById<YSFormatTextView>(R.id.tv_listitem_qsp_broker_oversell_sum_volume)
        private val percentageBar = itemView.findViewById<View>(R.id.view_listitem_qsp_broker_oversell_bar)
        private val percentageGuideline = itemView.findViewById<Guideline>(R.id.guideline_listitem_qsp_broker_oversell_percentage)
        private val emptyText by lazy { string(R.string.data_empty) }

        init {
            // Same translucent rounded background as the overbuy bar, but using the
            // ysPriceDownLimit color.
            percentageBar.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(
                    ColorUtils.setAlphaComponent(
                        itemView.context.getStyledAttrs().getColor(R.attr.ysPriceDownLimit),
                        76
                    )
                )
                cornerRadius = 2.getDp()
            }
        }

        fun bindView(item: BrokerListItem) {
            nameTv.text = item.name ?: emptyText
            buyVolumeTv?.value = item.buy
            sellVolumeTv?.value = item.sell
            sumVolumeTv.value = item.sum

            // Summary uses the fraction as given (0.3 gives 0.3, null gives 0). Detail mirrors it
            // like the overbuy row (0.3 gives 0.7, null gives 1).
            val percentage = when (type) {
                Type.Summary -> item.percentage?.toFloat() ?: 0f
                Type.Detail -> item.percentage?.let { 1f - it.toFloat() } ?: 1f
            }
            percentageGuideline.setGuidelinePercent(percentage)
        }
    }
}
