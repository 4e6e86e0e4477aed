/*
 * Drives an infinite-scroll pager of news cards. Whenever the list is non-empty the adapter
 * reports a near-endless item count, and each adapter position is mapped back onto the real list
 * with a modulo. Assigning newsList triggers a full rebind only when the new list differs from the
 * old one. Each ViewHolder remembers the item and real index it last bound, so its click listener
 * reports whichever card it currently shows.
 */
package com.yahoo.mobile.client.android.twstock.newslist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.load
import com.yahoo.mobile.client.android.twstock.view.viewpager.InfiniteScrollPager

class NtkPagerAdapter(private val onClickListener: NewsListAdapter.NtkViewHolder.OnItemClickListener) : RecyclerView.Adapter<NtkPagerAdapter.ViewHolder>(), InfiniteScrollPager {

    /**
     * The comparison uses list equality, so reassigning an equal list skips the refresh.
     */
    var newsList: List<NewsListItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * The actual number of entries, as opposed to the endless count returned by getItemCount.
     */
    override val realCount: Int get() = newsList.size

    // Effectively endless so the pager can scroll around the news list
    override fun getItemCount(): Int = if (newsList.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_viewpager_news, parent, false)
        return ViewHolder(view, onClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, position 7 with 3 entries gives index 1. Binding only happens when the list
        // is non-empty, because getItemCount is 0 otherwise, so realCount is not zero here.
        val index = position % realCount
        // Entries that are not NewsItem return without binding.
        val item = newsList[index] as? NewsListItem.NewsItem ?: return
        holder.bind(item, index, realCount)
    }

    class ViewHolder(
        itemView: View,
        onClickListener: NewsListAdapter.NtkViewHolder.OnItemClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * bind sets these fields, and the click listener reads them at click time.
         */
        lateinit var item: NewsListItem.NewsItem
        var index: Int = 0

        private val title: TextView = itemView.findViewById(R.id.tv_viewpager_news_title)
        private val playIcon: ImageView = itemView.findViewById(R.id.iv_viewpager_play_icon)
        private val image: ImageView = itemView.findViewById(R.id.iv_viewpager_news_image)
        private val provider: TextView = itemView.findViewById(R.id.tv_viewpager_news_provider)
        private val label: TextView = itemView.findViewById(R.id.tv_viewpager_news_label)

        /**
         * The listener is attached once per holder and reads the fields on each click, so a
         * recycled holder reports its latest bound card. A null listener makes clicks do nothing.
         */
        init {
            itemView.setOnClickListener {
                onClickListener?.onClickNtkNews(item, index)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: NewsListItem.NewsItem, index: Int, total: Int) {
            this.item = item
            this.index = index

            // Only a contentType of exactly "VIDEO" shows the play icon.
            playIcon.visibility =
                if (item.news.contentType == "VIDEO") View.VISIBLE else View.GONE

            title.text = item.news.title.orEmpty()
            provider.text = item.news.provider?.displayName.orEmpty()
            // The label is 1-based: index 0 of 5 shows "1/5".
            label.text = "${index + 1}/$total"

            // Clearing the drawable first stops a recycled holder from showing the previous card's
            // image while loading, or when there is no thumbnail.
            image.setImageDrawable(null)
            // Only the URL tagged "960x540" is loaded, with 8dp rounded corners.
            item.news.thumbnail?.getUrlByTag("960x540")?.let {
                image.load(it, config = ImageLoader.Config(roundedCornerRadius = 8.dpInt))
            }
        }

    }
}
