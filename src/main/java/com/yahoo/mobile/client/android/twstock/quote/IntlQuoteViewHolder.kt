/*
 * Puts quote rows in a RecyclerView by wrapping the custom international quote item view. The
 * companion factory inflates one of two layouts, with or without a star, and the constructor
 * passes the view's ticker and star callbacks on to an optional listener. One binding sets only
 * the quote data, and the other also sets the added flag.
 */
package com.yahoo.mobile.client.android.twstock.quote

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.YSIntlQuoteListItemView

class IntlQuoteViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Callbacks are wired only when the inflated root is the custom item view. With a null
     * listener, clicks are dropped.
     */
    init {
        (itemView as? YSIntlQuoteListItemView)?.apply {
            onTickerClicked = {
                listener?.onTickerClicked(it)
            }
            onStarClicked = {
                listener?.onStarClicked(it)
            }
        }
    }

    fun bindView(item: QuoteListItem.Quote) {
        (itemView as? YSIntlQuoteListItemView)?.also {
            it.quoteBasic = item.quoteBasic
            it.isAdded = item.isAdded
        }
    }

    /**
     * Leaves isAdded untouched, so a recycled view keeps whatever added state it last had.
     */
    fun bindView(quoteBasic: QuoteBasic) {
        (itemView as? YSIntlQuoteListItemView)?.also {
            it.quoteBasic = quoteBasic
        }
    }

    interface EventListener {
        fun onTickerClicked(quoteBasic: QuoteBasic)
        fun onStarClicked(ysSymbol: YSSymbol)
    }

    companion object {

        fun create(parent: ViewGroup, showStar: Boolean, listener: EventListener?): IntlQuoteViewHolder {
            val layoutRes = if (showStar) R.layout.listitem_intl_quote else R.layout.listitem_intl_quote_without_star
            return IntlQuoteViewHolder(
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false),
                listener
            )
        }
    }
}
