/*
 * Tells DiffUtil how an old list of PCTUIModel rows maps onto a new one. DiffUtil first pairs rows
 * with areItemsTheSame, then calls areContentsTheSame only on paired rows to decide whether a
 * rebind is needed. Identity is set per model type: header-like rows count as one fixed item, and
 * the others are keyed by ids or data. Content is compared with equals, except for the page
 * header. A type not listed never matches, so it is removed and reinserted.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import androidx.recyclerview.widget.DiffUtil

import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.MyFollowingUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverGridChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverProwerByViewHolder

internal class PctUiModelDiffCallback(private val oldList: List<PCTUIModel>, private val newList: List<PCTUIModel>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Because the classes are equal, each branch below can cast newItem to the old item's
        // type.
        if (oldItem.javaClass != newItem.javaClass) {
            return false
        }

        // Header and play record rows count as one fixed item, so only areContentsTheSame decides
        // whether they rebind.
        return when (oldItem) {
            is DiscoverProwerByViewHolder.PageHeader -> true
            is DiscoverSectionHeaderUIModel -> true
            is DiscoverPlayRecordsUIModel -> true
            is DiscoverChannelsUIModel -> oldItem.id == (newItem as DiscoverChannelsUIModel).id
            is DiscoverGridChannelsUIModel -> {
                val podcasts = (newItem as? DiscoverGridChannelsUIModel)?.discoverPodcasts
                    ?: return false

                // zip stops at the shorter list, so old [a, b] against new [a, b, c] still
                // matches.
                oldItem.discoverPodcasts.zip(podcasts)
                    .all { (old, new) -> old.id == new.id }
            }
            is EpisodeUIModel -> {
                newItem as EpisodeUIModel
                // episodes are matched by podcast id and episode id only
                (oldItem.podcastId == newItem.podcastId) &&
                        (oldItem.id == newItem.id)
            }
            is MyFollowingUIModel -> {
                // Any change in data breaks identity, so the row is replaced rather than rebound.
                oldItem.data == (newItem as MyFollowingUIModel).data
            }
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Uses data class equality for every known type; the page header always counts as
        // unchanged.
        return when (oldItem) {
            is DiscoverProwerByViewHolder.PageHeader -> true
            is DiscoverSectionHeaderUIModel -> oldItem == newItem
            is DiscoverChannelsUIModel -> oldItem == newItem
            is DiscoverGridChannelsUIModel -> oldItem == newItem
            is EpisodeUIModel -> oldItem == newItem
            is DiscoverPlayRecordsUIModel -> oldItem == newItem
            is MyFollowingUIModel -> oldItem == newItem
            else -> false
        }
    }
}
