/*
 * Renders co-viewed Ticker rows in a RecyclerView, each showing title, symbol, a change percentage
 * with a direction icon and colour, and a star. ListAdapter diffs each submitted list, using the
 * symbol as row identity and full data equality for contents. A star flip therefore rebinds only
 * the affected row. Each view holder keeps its last bound Ticker, so the click listeners installed
 * once in init report that row's symbol to the optional EventListener.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.StringUtils

class QspCoViewTickersListAdapter(val listener: EventListener?) :
    ListAdapter<QspCoViewTickersListAdapter.Ticker, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Two tickers with the same symbol count as the same row. A change in any field, including
         * containedInPortfolios, makes that row rebind.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Ticker>() {
            override fun areItemsTheSame(oldItem: Ticker, newItem: Ticker) =
                oldItem.symbol == newItem.symbol

            override fun areContentsTheSame(oldItem: Ticker, newItem: Ticker) =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TickerViewHolder.create(parent, listener)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TickerViewHolder) {
            holder.bindView(getItem(position))
        }
    }

    /**
     * Payloads are ignored and the row is fully rebound, just like the two-argument overload.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (holder is TickerViewHolder) {
            holder.bindView(getItem(position))
        }
    }

    data class Ticker(
        val title: String,
        val symbol: YSSymbol,
        val changePercentage: Double?,
        val containedInPortfolios: Boolean
    )

    interface EventListener {
        fun onTickerClicked(symbol: YSSymbol)
        fun onStarClicked(symbol: YSSymbol)
    }

    class TickerViewHolder(itemView: View, listener: EventListener?) :
        RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup, listener: EventListener?) =
                TickerViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.listitem_qsp_coview_ticker,
                        parent,
                        false
                    ),
                    listener
                )
        }

        private val titleTv: TextView =
            itemView.findViewById(R.id.tv_listitem_qsp_coview_ticker_title)
        private val symbolTv: TextView =
            itemView.findViewById(R.id.tv_listitem_qsp_coview_ticker_symbol)
        private val changePercentageTv: TextView =
            itemView.findViewById(R.id.tv_listitem_qsp_coview_ticker_change_percentage)
        private val starIv: ImageView =
            itemView.findViewById(R.id.iv_listitem_qsp_coview_ticker_star)

        /**
         * The listeners read item at click time rather than capturing a Ticker. One holder
         * therefore reports whichever row it was most recently bound to.
         */
        init {
            itemView.setOnClickListener {
                listener?.onTickerClicked(item.symbol)
            }

            starIv.setOnClickListener {
                listener?.onStarClicked(item.symbol)
            }
        }

        lateinit var item: Ticker

        fun bindView(item: Ticker) {
            this.item = item

            titleTv.text = item.title
            // A symbol without an originalId shows the empty-data placeholder string.
            symbolTv.text = item.symbol.originalId ?: string(R.string.data_empty)

            // A null or exactly zero change is Even. For example, 2.3 gives Up and -1.5 gives
            // Down. NaN fails both comparisons and also falls to Even.
            val change = when {
                item.changePercentage == null -> Quote.Change.Even
                item.changePercentage > 0.0 -> Quote.Change.Up
                item.changePercentage < 0.0 -> Quote.Change.Down
                else -> Quote.Change.Even
            }

            // Only changes that have an icon drawable get a span. The explicit bounds give the
            // drawable a size, because ImageSpan draws within the drawable's bounds.
            val changeIconSpan = change.iconDrawable?.let {
                ContextCompat.getDrawable(itemView.context, it)
            }?.run {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                ImageSpan(this, ImageSpan.ALIGN_BASELINE)
            }

            // A missing percentage shows the placeholder string, with no % appended.
            val changeText = item.changePercentage?.let {
                "${StringUtils.roundTwoDecimalAbsolute(it)}%"
            } ?: string(R.string.data_empty)

            val spannableChange = if (changeIconSpan != null) {
                // add whitespaces between icon and text
                val spannableText = SpannableString("  $changeText")
                // The icon replaces the first of the two leading spaces. The second space
                // separates the icon from the number.
                spannableText.setSpan(changeIconSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableText
            } else {
                changeText
            }

            changePercentageTv.text = spannableChange
            // The text colour comes from the same Change value as the icon, so both agree on
            // direction.
            changePercentageTv.setTextColor(ContextCompat.getColor(itemView.context, change.textColor))

            // The selected state mirrors containedInPortfolios, which the delegate's star update
            // changes for one row.
            starIv.isSelected = item.containedInPortfolios
        }
    }
}
