/*
 * Shows a list of HomeListItem values in a RecyclerView by turning each item's view type back into
 * its class and using that class to pick the delegate that creates and binds its holder. Header,
 * news, ad and load-more items all go to one ContentStreamDelegate built from the constructor's
 * listener. Submitted lists are diffed by news or ad id, otherwise by item class, and a helper
 * maps an adapter position to an index among news and ad rows.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class HomeAdapter(listener: EventListener) :
    ListAdapter<HomeListItem, RecyclerView.ViewHolder>(diffCallBack) {
    interface EventListener : ContentStreamDelegate.EventListener

    private val contentStreamDelegate = ContentStreamDelegate(listener)

    /**
     * Classes missing from this map make onCreateViewHolder fail with "Unknown type" and make
     * onBindViewHolder skip binding.
     */
    private val delegates: Map<Class<out HomeListItem>, ContentStreamDelegate> =
        mapOf(
            HomeListItem.Header::class.java to contentStreamDelegate,
            HomeListItem.News::class.java to contentStreamDelegate,
            HomeListItem.Ad::class.java to contentStreamDelegate,
            HomeListItem.LoadMore::class.java to contentStreamDelegate
        )

    /** 從 adapter item 轉換至 content stream (news, ads) 所以只需要計算有幾筆 news or ad item, 就是他的位置啦 */
    fun getContentStreamPosition(adapterPosition: Int): Int? {
        val clazz = HomeListItem.getClazzFromViewType(getItemViewType(adapterPosition)) ?: return null

        // Counts the news and ad rows before this one: for [Header, News, Ad, News] at position 3,
        // the rows at 1 and 2 match, giving 2. Other item kinds get null.
        return if (clazz == HomeListItem.News::class.java || clazz == HomeListItem.Ad::class.java) {
            (0 until adapterPosition)
                .filter {
                    val itemClazz = HomeListItem.getClazzFromViewType(getItemViewType(it))
                    itemClazz == HomeListItem.News::class.java || itemClazz == HomeListItem.Ad::class.java
                }
                .size
        } else {
            null
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val clazz = HomeListItem.getClazzFromViewType(getItemViewType(position)) ?: return
        delegates[clazz]?.let {
            val item = getItem(position)
            it.onBindViewHolder(item, holder, clazz)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Creation has no fallback, so a view type with no class or no delegate throws instead of
        // returning a holder.
        val clazz = HomeListItem.getClazzFromViewType(viewType) ?: error("unknown clazz")
        return delegates[clazz]?.onCreateViewHolder(parent, clazz) ?: error("Unknown type")
    }

    interface Delegate {
        fun onCreateViewHolder(parent: ViewGroup, clazz: Class<out HomeListItem>): RecyclerView.ViewHolder
        fun onBindViewHolder(item: HomeListItem, holder: RecyclerView.ViewHolder, clazz: Class<out HomeListItem>)
    }

    /** A delegate that serves one item type. */
    interface TypedDelegate<T : HomeListItem> {
        fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
        fun onBindViewHolder(item: T, holder: RecyclerView.ViewHolder)
    }

    companion object {
        private val diffCallBack = object : DiffUtil.ItemCallback<HomeListItem>() {
            override fun areItemsTheSame(oldItem: HomeListItem, newItem: HomeListItem): Boolean {
                // Items of other kinds count as the same item whenever their classes match, so a
                // Header with a new title is treated as a changed row, not a new one.
                return if (oldItem is HomeListItem.News && newItem is HomeListItem.News) {
                    oldItem.news.id == newItem.news.id
                } else if (oldItem is HomeListItem.Ad && newItem is HomeListItem.Ad) {
                    oldItem.ad.id == newItem.ad.id
                } else {
                    oldItem.javaClass == newItem.javaClass
                }
            }

            override fun areContentsTheSame(oldItem: HomeListItem, newItem: HomeListItem): Boolean {
                // Relies on the structural equality that each subclass must supply.
                return oldItem == newItem
            }
        }
    }
}
