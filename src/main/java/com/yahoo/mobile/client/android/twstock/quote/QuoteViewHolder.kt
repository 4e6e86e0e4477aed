/*
 * RecyclerView holder for one quote row backed by a YSQuoteListItemView. create picks one of four
 * layouts from the star flag and display style and inflates it. The constructor forwards the
 * view's ticker and star clicks to the optional listener, and bindView pushes row data into the
 * view. Every step casts itemView with as?, so a layout whose root is another view type binds and
 * reports nothing.
 */
package com.yahoo.mobile.client.android.twstock.quote

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.view.YSQuoteListItemView

class QuoteViewHolder(itemView: View, listener: EventListener?) :
    RecyclerView.ViewHolder(itemView) {

    interface EventListener {
        fun onTickerClicked(quoteBasic: QuoteBasic)

        fun onStarClicked(ysSymbol: YSSymbol)
    }

    init {
        (itemView as? YSQuoteListItemView)?.run {
            onTickerClicked = {
                listener?.onTickerClicked(it)
            }
            onStarClicked = {
                listener?.onStarClicked(it)
            }
        }
    }

    fun bindView(item: QuoteListItem.Quote) {
        (itemView as? YSQuoteListItemView)?.run {
            quoteBasic = item.quoteBasic
            isAdded = item.isAdded
        }
    }

    /**
     * Updates only the quote data and leaves isAdded as the previous bind set it.
     */
    fun bindView(quoteBasic: QuoteBasic) {
        (itemView as? YSQuoteListItemView)?.run {
            this.quoteBasic = quoteBasic
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            showStar: Boolean,
            displayStyle: YSQuoteListItemView.DisplayStyle = YSQuoteListItemView.DisplayStyle.Basic,
            listener: EventListener?
        ): QuoteViewHolder {
            // Matches on the pair: for example, showStar false with FixedHeight gives
            // listitem_quote_fixed_height_without_star. Any other style reaches error and throws
            // IllegalStateException.
            val layoutId = when (Pair(showStar, displayStyle)) {
                Pair(true, YSQuoteListItemView.DisplayStyle.Basic) -> R.layout.listitem_quote
                Pair(false, YSQuoteListItemView.DisplayStyle.Basic) -> R.layout.listitem_quote_without_star
                Pair(true, YSQuoteListItemView.DisplayStyle.FixedHeight) -> R.layout.listitem_quote_fixed_height
                Pair(false, YSQuoteListItemView.DisplayStyle.FixedHeight) -> R.layout.listitem_quote_fixed_height_without_star
                else -> error("unknown quote layout")
            }

            // attachToRoot is false because the RecyclerView adds the view itself.
            val view = LayoutInflater.from(parent.context).inflate(
                layoutId,
                parent,
                false
            )
            return QuoteViewHolder(view, listener)
        }
    }
}
