/*
 * Compares the adapter's old and new row lists so DiffUtil can report moves, inserts, removals and
 * changes instead of a full refresh. areItemsTheSame decides identity: the classes must match, the
 * single podcast header, sort header and footer rows match by class alone, and episodes match by
 * podcastId and id. areContentsTheSame then decides whether a matched row needs rebinding, using
 * the model's equals.
 */
package com.valsatec.android.podcast.ui.podcast.adapter

import androidx.recyclerview.widget.DiffUtil

import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.Footer
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastSectionHeaderUIModel
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastUIModel

internal class PodcastDiffCallback(
        private val oldItems: List<PCTUIModel>,
        private val newItems: List<PCTUIModel>
) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when {
            // A footer has no data to show, so a matched footer is never rebound.
            oldItem is Footer -> {
                true
            }
            oldItem is PodcastUIModel -> {
                // The header row is rebound whenever its model is not equal to the new one.
                oldItem == newItem
            }
            oldItem is PodcastSectionHeaderUIModel -> {
                oldItem == newItem
            }
            oldItem is EpisodeUIModel -> {
                oldItem == newItem
            }
            else -> false
        }

    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when {
            // The class check comes first so the episode branch below can cast newItem. For
            // example, an old footer and a new episode at the same position never match.
            oldItem.javaClass != newItem.javaClass -> {
                false
            }
            oldItem is PodcastUIModel -> {
                // The info header is one row per list, so it matches by class and a changed
                // podcast shows as an update, not a removal and insertion.
                true
            }
            oldItem is PodcastSectionHeaderUIModel -> {
                true
            }
            oldItem is Footer -> {
                true
            }
            oldItem is EpisodeUIModel -> {
                (oldItem as EpisodeUIModel).podcastId == (newItem as EpisodeUIModel).podcastId
                        && oldItem.id == newItem.id
            }
            else -> false
        }

    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }
}
