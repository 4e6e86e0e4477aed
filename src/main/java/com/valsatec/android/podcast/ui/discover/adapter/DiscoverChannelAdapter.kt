/*
 * Shows a fixed list of DiscoverPodcastUIModel items, one DiscoverChannelViewHolder per item, all
 * reporting to one shared event handler.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPodcastUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverChannelViewHolder

/**
 * The list is taken once at construction; nothing here swaps it or sends change notifications.
 */
class DiscoverChannelAdapter(val data: List<DiscoverPodcastUIModel>,
                             val eventHandler: DiscoverChannelViewHolder.EventHandler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The cast holds because onCreateViewHolder builds only DiscoverChannelViewHolder, whatever
     * the view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DiscoverChannelViewHolder).bindData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DiscoverChannelViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_channel, parent, false), eventHandler)
    }
}
