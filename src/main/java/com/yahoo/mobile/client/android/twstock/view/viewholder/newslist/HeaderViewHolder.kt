/*
 * Shows a section title as a news-list row by passing the given string to the module header's
 * title. create inflates the header layout without attaching it to the parent.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.view.YSModuleHeader

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: String) {
        header.title = item
    }

    private
    val header: YSModuleHeader = itemView.findViewById(R.id.header_news_stream_title)

    companion object {

        // Inflating with the parent but without attaching gives the view layout params from the
        // parent while RecyclerView does the adding.
        fun create(parent: ViewGroup): HeaderViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_module_header, parent, false)
                .run { HeaderViewHolder(this) }
    }
}
