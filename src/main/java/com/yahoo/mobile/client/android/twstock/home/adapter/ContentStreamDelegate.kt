/*
 * Creates and binds the home list's content stream rows (headers, news, ads and load-more),
 * choosing each by the HomeListItem class that HomeAdapter passes in. Only news holders receive
 * the listener.
 */
package com.yahoo.mobile.client.android.twstock.home.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.AdViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.HeaderViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.LoadMoreViewHolder
import com.yahoo.mobile.client.android.twstock.view.viewholder.newslist.NewsViewHolder

class ContentStreamDelegate(val listener: EventListener) : HomeAdapter.Delegate {
    interface EventListener : NewsViewHolder.EventListener

    /**
     * After matching the class, binding checks both the item and the holder types, so a mismatch
     * is skipped without error. LoadMore has no case, so its holder stays as created.
     */
    override fun onBindViewHolder(item: HomeListItem, holder: RecyclerView.ViewHolder, clazz: Class<out HomeListItem>) {
        when (clazz) {
            HomeListItem.Header::class.java -> {
                if (item is HomeListItem.Header && holder is HeaderViewHolder) {
                    holder.bindView(item.title)
                }
            }
            HomeListItem.News::class.java -> {
                if (item is HomeListItem.News && holder is NewsViewHolder) {
                    holder.bindView(item.news)
                }
            }
            HomeListItem.Ad::class.java -> {
                if (item is HomeListItem.Ad && holder is AdViewHolder) {
                    holder.bindView(item.ad)
                }
            }
        }
    }

    /**
     * Any class other than these four throws IllegalStateException through error, with an empty
     * message.
     */
    override fun onCreateViewHolder(parent: ViewGroup, clazz: Class<out HomeListItem>): RecyclerView.ViewHolder =
        when (clazz) {
            HomeListItem.Header::class.java -> HeaderViewHolder.create(parent)
            HomeListItem.News::class.java -> NewsViewHolder.create(parent, listener)
            HomeListItem.Ad::class.java -> AdViewHolder.create(parent)
            HomeListItem.LoadMore::class.java -> LoadMoreViewHolder.create(parent)
            else -> error("")
        }
}
