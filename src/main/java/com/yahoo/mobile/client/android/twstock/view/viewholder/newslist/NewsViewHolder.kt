/*
 * Shows one news item as a list row with a title, provider, relative time and optional thumbnail,
 * with a play icon for videos. bindView stores the item and fills the views. The click listener
 * set in init reports that stored item and the holder's adapter position to the optional
 * EventListener. bindView must therefore run before a click. With no listener, clicks do nothing.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.twstock.model.NcpContentData
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.util.load

class NewsViewHolder(itemView: View, listener: EventListener?) : RecyclerView.ViewHolder(itemView) {

    interface EventListener {

        fun onNewsClicked(item: NcpContentData, position: Int)
    }

    fun bindView(item: NcpContentData) {
        news = item

        item.let {
            titleTextView.text = it.title
            // A missing provider or date is shown as empty text, so a recycled row does not keep
            // old values.
            providerTextView.text = it.provider?.displayName ?: ""
            timeTextView.text = it.pubDate?.formatRelativeTimeFromUtcString() ?: ""

            // Only the rendition tagged 276x276 is used. Without it the thumbnail is hidden, not
            // replaced by another size.
            val imgUrl = it.thumbnail?.getUrlByTag("276x276")
            if (imgUrl != null) {
                thumbnailImageView.load(
                    url = imgUrl,
                    config = ImageLoader.Config(
                        R.drawable.placeholder_newslist_thumbnail,
                        8.dpInt)
                )
            }
            // A null or empty URL gives GONE and any other URL gives VISIBLE.
            thumbnailImageView.visibility = if (imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The play icon depends on the thumbnail's state just set. For example, a VIDEO item
            // with no 276x276 image shows neither the picture nor the icon.
            playImageView.visibility =
                if (thumbnailImageView.visibility == View.VISIBLE && it.contentType == "VIDEO")
                    View.VISIBLE
                else
                    View.GONE
        }
    }

    init {
        itemView.setOnClickListener {
            // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is not bound
            // to an adapter position, so listeners should check it before using it as an index.
            listener?.onNewsClicked(item = news, position = bindingAdapterPosition)
        }
    }

    private
    val titleTextView = itemView.findViewById<TextView>(R.id.tv_listitem_news_title)

    private
    val providerTextView = itemView.findViewById<TextView>(R.id.tv_listitem_news_provider)

    private
    val timeTextView = itemView.findViewById<TextView>(R.id.tv_listitem_news_time)

    private
    val thumbnailImageView = itemView.findViewById<ImageView>(R.id.iv_listitem_news_thumbnail)

    private
    val playImageView = itemView.findViewById<ImageView>(R.id.iv_listitem_news_play)

    private
    lateinit var news: NcpContentData

    companion object {

        fun create(parent: ViewGroup, listener: EventListener? = null): NewsViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_newslist_news, parent, false)
                .run { NewsViewHolder(this, listener) }
    }
}
