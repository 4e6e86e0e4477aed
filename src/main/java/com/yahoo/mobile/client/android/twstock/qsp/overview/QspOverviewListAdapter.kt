/*
 * Shows QspOverviewListItem rows through ListAdapter, so each submitted list is diffed against the
 * current one with diffCallback and only changed rows are rebound. getItemViewType maps each row
 * subtype to a view type constant, onCreateViewHolder builds the matching holder for that
 * constant, and onBindViewHolder hands the row's data to it. The one EventListener passed in is
 * given to both the news and the ad holders.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.HeaderViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.LoadMoreViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.NewsViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.TaboolaAdViewHolder

/**
 * The overview's news stream. No Taboola stream ad manager is handed in, so ad rows stay empty.
 */
class QspOverviewListAdapter(
    private val listener: EventListener,
) : ListAdapter<QspOverviewListItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * One object serves both holder listener types, so the screen supplies a single listener.
     */
    interface EventListener : NewsViewHolder.EventListener, TaboolaAdViewHolder.EventListener

    companion object {
        /**
         * View type ids; getItemViewType and onCreateViewHolder must agree on them.
         */
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_NEWS = 1
        private const val ITEM_TYPE_TABOOLA_AD = 2
        private const val ITEM_TYPE_LOAD_MORE = 3

        private val diffCallback = object : DiffUtil.ItemCallback<QspOverviewListItem>() {
            override fun areItemsTheSame(oldItem: QspOverviewListItem, newItem: QspOverviewListItem): Boolean =
                when {
                    // News rows match by id, so a news item whose fields change but whose id stays
                    // the same is rebound in place rather than removed and reinserted.
                    oldItem is QspOverviewListItem.News && newItem is QspOverviewListItem.News ->
                        oldItem.news.id == newItem.news.id
                    else -> oldItem == newItem
                }

            // Data class equality compares all fields, so any changed field rebinds the row.
            override fun areContentsTheSame(oldItem: QspOverviewListItem, newItem: QspOverviewListItem): Boolean =
                oldItem == newItem
        }
    }

    /**
     * The when covers every subtype of the sealed class, so a new row type fails to compile until
     * it is mapped here.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is QspOverviewListItem.Header -> ITEM_TYPE_HEADER
            is QspOverviewListItem.News -> ITEM_TYPE_NEWS
            is QspOverviewListItem.TabooLaAd -> ITEM_TYPE_TABOOLA_AD
            // LoadMore is an object, so it is matched by identity, without is.
            QspOverviewListItem.LoadMore -> ITEM_TYPE_LOAD_MORE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            ITEM_TYPE_HEADER -> HeaderViewHolder.create(parent)
            ITEM_TYPE_NEWS -> NewsViewHolder.create(parent, listener)
            // The null is the missing stream ad manager, which leaves ad rows empty.
            ITEM_TYPE_TABOOLA_AD -> TaboolaAdViewHolder.create(parent, null, listener)
            else -> LoadMoreViewHolder.create(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The as? casts give null on a holder of another type, so such a row is skipped rather
        // than crashing.
        when (val item = getItem(position)) {
            is QspOverviewListItem.Header -> (holder as? HeaderViewHolder)?.bindView(item.title)
            is QspOverviewListItem.News -> (holder as? NewsViewHolder)?.bindView(item.news)
            is QspOverviewListItem.TabooLaAd -> (holder as? TaboolaAdViewHolder)?.bindView(item.position)
            // The load-more row carries no data to bind.
            QspOverviewListItem.LoadMore -> Unit
        }
    }
}
