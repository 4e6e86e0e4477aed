/*
 * Binds the home screen's three category index rows (OTC, electronics, finance) from a
 * HomeListItem.Indices. bindView walks the item's title-to-quote map and finds the matching row in
 * viewHolderMap by title. It then fills that row's title, last price, fluctuation and amount, and
 * routes the row's click to the listener. Rows with no matching entry, or with a null quote, keep
 * whatever they last showed.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.util.setFluctuationWithStyle
import com.yahoo.mobile.client.android.twstock.util.setPriceWithStyle

class CategoryIndexViewHolder(
    itemView: View,
    val listener: EventListener,
) : RecyclerView.ViewHolder(itemView) {

    private val otcView: LinearLayout = itemView.findViewById(R.id.ll_otc_info)
    private val elecView: LinearLayout = itemView.findViewById(R.id.ll_elec_info)
    private val finView: LinearLayout = itemView.findViewById(R.id.ll_fin_info)

    /**
     * Keys are localized title strings resolved when the holder is built, so the keys of
     * HomeListItem.Indices.quotes must equal these exact strings; bindView skips any other key.
     */
    private val viewHolderMap: Map<String, CategoryViewHolder> = mapOf(
        string(R.string.home_index_otc_title) to CategoryViewHolder(
            otcView,
            otcView.findViewById(R.id.tv_index_title),
            otcView.findViewById(R.id.tv_index_last_price),
            otcView.findViewById(R.id.tv_index_fluctuation),
            otcView.findViewById(R.id.tv_index_volume),
        ),
        string(R.string.home_index_elec_title) to CategoryViewHolder(
            elecView,
            elecView.findViewById(R.id.tv_index_title),
            elecView.findViewById(R.id.tv_index_last_price),
            elecView.findViewById(R.id.tv_index_fluctuation),
            elecView.findViewById(R.id.tv_index_volume),
        ),
        string(R.string.home_index_fin_title) to CategoryViewHolder(
            finView,
            finView.findViewById(R.id.tv_index_title),
            finView.findViewById(R.id.tv_index_last_price),
            finView.findViewById(R.id.tv_index_fluctuation),
            finView.findViewById(R.id.tv_index_volume),
        ),
    )

    private fun bindIndexView(
        viewHolder: CategoryViewHolder,
        title: String,
        quote: Quote?,
        listener: EventListener?,
    ) {
        // A null quote returns before anything is touched, so a recycled holder keeps its previous
        // values and click handler.
        quote ?: return
        viewHolder.apply {
            this.title.text = title
            lastPriceTv.setPriceWithStyle(quote.lastPrice, quote.flag)
            // A missing change flag is styled as Even for the fluctuation, while the price styling
            // receives the flag as is, null included.
            fluctuationTv.setFluctuationWithStyle(
                quote.priceFluctuation,
                quote.netChangePercentage,
                quote.flag ?: Quote.Change.Even,
            )

            val amount = quote.amount
            this.amountTv.text = "$amount ${string(R.string.quote_amount_unit)}"

            // process volume
            val formatString = quote.amount?.let { StringUtils.roundTwoDecimalAbsolute(it.div(100)) } ?: string(R.string.data_empty)
            val spannable = SpannableString(formatString + " " + string(R.string.quote_amount_unit))
            // The text begins with formatString, so target is 0. The span colors only the number
            // in text_white and leaves the space and unit in the default color; for "123.45" it
            // covers indices 0 to 6.
            val target = spannable.indexOf(formatString)
            if (target >= 0) {
                spannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            amountTv.context,
                            R.color.text_white,
                        ),
                    ),
                    target,
                    target + formatString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
            }
            this.amountTv.text = spannable

            // Each bind installs a new click listener that captures this quote, so a click reports
            // the quote most recently bound to that row.
            this.container.setOnClickListener {
                listener?.onIndexQuoteClicked(quote)
            }
        }
    }

    fun bindView(item: HomeListItem.Indices) {
        item.quotes.forEach { entry ->
            viewHolderMap[entry.key]?.let {
                bindIndexView(it, entry.key, entry.value, listener)
            }
        }
    }

    interface EventListener {
        fun onIndexQuoteClicked(quote: Quote)
    }

    /**
     * Groups one row's container and its four text views, so that all three rows can share
     * bindIndexView.
     */
    private class CategoryViewHolder(
        val container: View,
        val title: TextView,
        val lastPriceTv: TextView,
        val fluctuationTv: TextView,
        val amountTv: TextView,
    )
}
