/*
 * Gives the news stream a placeholder row shown while content loads. It is inflated from its own
 * layout, has no data to bind and sets no click handling.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R

class StreamLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): StreamLoadingViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_newslist_stream_loading, parent, false)
                .run { StreamLoadingViewHolder(this) }
    }
}
