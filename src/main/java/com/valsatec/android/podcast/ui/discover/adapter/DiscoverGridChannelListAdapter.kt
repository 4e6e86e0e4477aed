/*
 * Shows DiscoverPodcastUIModel cards. ListAdapter diffs each submitted list against the current
 * one off the main thread and applies only the changes, and it creates every holder with the
 * shared event handler.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPodcastUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverGridChannelViewHolder

/**
 * The channel cards of one grid row; a submitted list replaces the shown one.
 */
internal class DiscoverGridChannelListAdapter(
    private val eventHandler: DiscoverGridChannelViewHolder.EventHandler
) : ListAdapter<DiscoverPodcastUIModel, DiscoverGridChannelViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverGridChannelViewHolder =
        DiscoverGridChannelViewHolder.create(parent, eventHandler)

    override fun onBindViewHolder(holder: DiscoverGridChannelViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DiscoverPodcastUIModel>() {
            // Rows match by id, so a card whose other fields change is rebound in place rather
            // than removed and inserted.
            override fun areItemsTheSame(oldItem: DiscoverPodcastUIModel, newItem: DiscoverPodcastUIModel): Boolean =
                oldItem.id == newItem.id

            // equals decides whether a matched card has to be bound again.
            override fun areContentsTheSame(oldItem: DiscoverPodcastUIModel, newItem: DiscoverPodcastUIModel): Boolean =
                oldItem == newItem
        }
    }
}
