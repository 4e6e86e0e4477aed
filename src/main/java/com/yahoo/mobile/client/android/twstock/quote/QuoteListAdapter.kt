/*
 * Shows quote rows and a load-more footer in a RecyclerView. Each QuoteListItem reports its own
 * view type, onCreateViewHolder builds the matching holder for that type, and onBindViewHolder
 * passes Quote items to their holder. The load-more footer is bound to no data. When a new list is
 * submitted, rows are matched by symbol and then compared with data-class equality.
 */
package com.yahoo.mobile.client.android.twstock.quote

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem.Companion.INTL_QUOTE
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem.Companion.LOADMORE
import com.yahoo.mobile.client.android.twstock.quote.QuoteListItem.Companion.TW_QUOTE
import com.yahoo.mobile.client.android.twstock.view.YSQuoteListItemView.DisplayStyle
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.LoadMoreViewHolder

class QuoteListAdapter(
    private val listener: EventListener?,
    private val showStar: Boolean = true,
    private val displayStyle: DisplayStyle = DisplayStyle.Basic,
) : ListAdapter<QuoteListItem, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * One listener object can be handed to both the local and the international holder because it
     * implements both holder interfaces.
     */
    interface EventListener : QuoteViewHolder.EventListener, IntlQuoteViewHolder.EventListener

    @SuppressLint("MissingSuperCall")
    override fun getItemViewType(position: Int) = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast to Quote holds because only Quote items map to TW_QUOTE or INTL_QUOTE. A holder
        // of another class is skipped without error because of the as? cast.
        when (val viewType = getItemViewType(position)) {
            TW_QUOTE -> {
                (holder as? QuoteViewHolder)?.bindView((item as QuoteListItem.Quote))
            }
            INTL_QUOTE -> {
                (holder as? IntlQuoteViewHolder)?.bindView((item as QuoteListItem.Quote))
            }
            else -> {
                // LoadMore 不需綁定資料
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TW_QUOTE -> {
            QuoteViewHolder.create(parent, showStar, displayStyle, listener)
        }
        INTL_QUOTE -> {
            IntlQuoteViewHolder.create(parent, showStar, listener)
        }
        LOADMORE -> {
            LoadMoreViewHolder.create(parent)
        }
        else -> {
            // QuoteListItem.viewType only returns TW_QUOTE, INTL_QUOTE or LOADMORE, so this branch
            // runs only for some other type value.
            throw IllegalStateException("")
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<QuoteListItem>() {
            // Matching on symbol lets a price change for the same stock show as an in-place update
            // instead of a remove and insert. A LoadMore item only matches another LoadMore.
            override fun areItemsTheSame(oldItem: QuoteListItem, newItem: QuoteListItem): Boolean {
                return if (oldItem is QuoteListItem.Quote) {
                    newItem is QuoteListItem.Quote &&
                        oldItem.symbol == newItem.symbol
                } else {
                    newItem is QuoteListItem.LoadMore
                }
            }

            override fun areContentsTheSame(oldItem: QuoteListItem, newItem: QuoteListItem): Boolean {
                // Quote is a data class, so a change in quoteBasic or isAdded, for example
                // toggling the added star, makes the row rebind.
                return oldItem == newItem
            }
        }
    }
}
