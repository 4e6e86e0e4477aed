/*
 * Tells DiffUtil how the audio page's rows changed between two lists. Rows match when they share a
 * runtime class, and content is compared only on the fields each row type displays, with the old
 * row's position choosing the fields for episode rows.
 */
package com.valsatec.android.podcast.ui.audio.adapter

import androidx.recyclerview.widget.DiffUtil
import com.valsatec.android.podcast.ui.audio.uimodel.PlayerUIModel
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.Footer
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

internal class AudioDiffCallback(
    private val oldItems: List<PCTUIModel>,
    private val newItems: List<PCTUIModel>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Matching by class pairs rows by kind, since each kind sits at a fixed slot; DiffUtil
        // calls areContentsTheSame only for pairs that pass this check, which keeps the casts
        // below from failing.
        return oldItem::class == newItem::class
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when (oldItems[oldItemPosition]) {
            is Footer -> {
                // Footers carry no data, so they never need rebinding.
                true
            }
            is EpisodeUIModel -> {
                val old = oldItems[oldItemPosition] as EpisodeUIModel
                val new = newItems[newItemPosition] as EpisodeUIModel
                // The old position picks the fields: 0 is the cover row, 2 the description row,
                // and any other position reports a change.
                when (oldItemPosition) {
                    0 -> {
                        old.title == new.title &&
                                old.coverUrl == new.coverUrl &&
                                old.podcastTitle == new.podcastTitle
                    }
                    2 -> {
                        old.desc == new.desc &&
                                old.publishDate == new.publishDate
                    }
                    else -> {
                        false
                    }
                }
            }
            is PlayerUIModel -> {
                val old = oldItems[oldItemPosition] as PlayerUIModel
                val new = newItems[newItemPosition] as PlayerUIModel
                // A change in any of these playback fields or the speed rebinds the player row;
                // e.g. progress moving from 1000 to 2000 ms with all else equal returns false.
                old.episodeUIModel.isNowPlaying == new.episodeUIModel.isNowPlaying &&
                        old.episodeUIModel.isPlaying == new.episodeUIModel.isPlaying &&
                        old.episodeUIModel.playingProgressMillis == new.episodeUIModel.playingProgressMillis &&
                        old.episodeUIModel.durationMillis == new.episodeUIModel.durationMillis &&
                        old.episodeUIModel.isLoading == new.episodeUIModel.isLoading &&
                        old.playSpeed == new.playSpeed
            }
            else -> {
                false
            }
        }
    }
}
