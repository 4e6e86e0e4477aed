/*
 * Shows search results in a RecyclerView. The adapter receives lists of SearchListItem through
 * ListAdapter, uses the diff callback to work out what changed, and binds each row through
 * SearchItemViewHolder. Each holder keeps the item it was last bound to. Its row and star click
 * listeners are set once, when the holder is created, so a click always reports the item the
 * holder is showing at that moment to the optional listener.
 */
package com.yahoo.mobile.client.android.twstock.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils
import com.yahoo.mobile.client.android.twstock.search.SearchUiModel.SearchListItem

class SearchAdapter(val listener: EventListener?) :
    ListAdapter<SearchListItem, RecyclerView.ViewHolder>(diffCallback) {

    interface EventListener : SearchItemViewHolder.EventListener
    class SearchItemViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

        private val symbolNameTv = itemView.findViewById<TextView>(R.id.tv_listitem_search_symbol_name)
        private val symbolIdTv = itemView.findViewById<TextView>(R.id.tv_listitem_search_symbol_id)
        private val starIv = itemView.findViewById<ImageView>(R.id.iv_listitem_search_star)

        /**
         * Must be assigned by bindView before any click arrives, because reading a lateinit
         * property before assignment throws.
         */
        private lateinit var searchItem: SearchListItem

        init {
            // The lambdas read searchItem at click time, so a recycled holder reports its current
            // item. With a null listener, clicks do nothing.
            itemView.setOnClickListener { listener?.onSearchItemClicked(searchItem) }
            starIv.setOnClickListener { listener?.onStarClicked(searchItem) }
        }

        interface EventListener {
            fun onSearchItemClicked(item: SearchListItem)
            fun onStarClicked(item: SearchListItem)
        }

        fun bindView(item: SearchListItem) {
            searchItem = item
            // Symbol name
            symbolNameTv.text = item.ysSearchItem.name
            // Symbol id
            symbolIdTv.text = SystexUtils.adjustSearchItemDisplayedId(item.ysSearchItem.ysSymbol)
            // Star status icon
            starIv.visibility = if (item.starStatus == null) View.GONE else View.VISIBLE
            // If drawableRes is null, the image is left as it was set by this holder's previous
            // bind.
            item.starStatus?.drawableRes?.let { starIv.setImageResource(it) }
        }
    }

    /**
     * Holders of any other type are skipped silently by the safe cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SearchItemViewHolder)?.bindView(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val itemView =
            inflater.inflate(R.layout.listitem_search, parent, false)
        return SearchItemViewHolder(itemView, listener)
    }

    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<SearchListItem>() {
                // Rows count as the same entry when their search items are equal, even if their
                // star status differs. areContentsTheSame then detects that change and triggers a
                // rebind.
                override fun areItemsTheSame(
                    oldItem: SearchListItem,
                    newItem: SearchListItem
                ) = oldItem.ysSearchItem == newItem.ysSearchItem

                override fun areContentsTheSame(
                    oldItem: SearchListItem,
                    newItem: SearchListItem
                ) = oldItem == newItem
            }
    }
}
