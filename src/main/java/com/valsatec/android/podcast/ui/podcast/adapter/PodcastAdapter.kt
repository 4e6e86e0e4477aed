/*
 * Drives the podcast detail list from one flat list of PCTUIModel rows: the podcast info header, a
 * sort header, episodes and a footer. getItemViewType maps each model class to a type constant.
 * onCreateViewHolder inflates the matching layout and hands the relevant listener to the holder.
 * onBindViewHolder casts the row back to its model. setData replaces the list and reports only the
 * changed rows, using PodcastDiffCallback.
 */
package com.valsatec.android.podcast.ui.podcast.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.valsatec.android.podcast.follow.view.FollowButton
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.viewholder.EpisodeViewHolder
import com.valsatec.android.podcast.ui.common.viewholder.FooterViewHolder
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastSectionHeaderUIModel
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastUIModel
import com.valsatec.android.podcast.ui.podcast.viewholder.PodcastViewHolder
import com.valsatec.android.podcast.ui.podcast.viewholder.SortViewHolder

class PodcastAdapter(
        private val sortClickListener: SortViewHolder.OnClickListener,
        private val episodeClickListener: EpisodeViewHolder.EventHander,
        private val onFollowButtonClickedListener: FollowButton.OnClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the only backing list. All four adapter callbacks index into it, so it must match
     * what RecyclerView was last told.
     */
    private val items: ArrayList<PCTUIModel> = arrayListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Any other PCTUIModel, including Footer, falls to the footer type, so an unrecognised
        // model renders as a footer.
        return when (item) {
            is PodcastUIModel -> TYPE_PODCAST_INFO
            is PodcastSectionHeaderUIModel -> TYPE_PODCAST_SORT
            is EpisodeUIModel -> TYPE_EPISODE_ITEM
            else -> TYPE_FOOTER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class. Each cast relies on getItemViewType and onCreateViewHolder
        // pairing the same type with the same model.
        when (holder) {
            is PodcastViewHolder -> holder.bindData(items[position] as PodcastUIModel)
            is EpisodeViewHolder -> holder.bindData(items[position] as EpisodeUIModel)
            is FooterViewHolder -> holder.bindData()
            is SortViewHolder -> holder.bindData(items[position] as PodcastSectionHeaderUIModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PODCAST_INFO -> {
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_item_podcast, parent, false)
                PodcastViewHolder(view, onFollowButtonClickedListener)
            }

            TYPE_PODCAST_SORT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_item_podcast_sort, parent, false)
                SortViewHolder(view, sortClickListener)
            }

            TYPE_EPISODE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_item_episode, parent, false)
                EpisodeViewHolder(view, episodeClickListener)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_item_footer, parent, false)
                FooterViewHolder(view)
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass setData and send no
     * change notifications.
     */
    fun getData(): ArrayList<PCTUIModel> {
        return items
    }

    fun setData(newList: List<PCTUIModel>?) {
        // The callback keeps a reference to items itself, not a snapshot, so the diff must be
        // calculated before items is cleared; clearing first would make the old list look empty. A
        // null newList counts as empty, which removes every row.
        val diff = PodcastDiffCallback(items, newList ?: listOf())
        val result = DiffUtil.calculateDiff(diff)

        items.clear()
        if (!newList.isNullOrEmpty()) {
            items.addAll(newList)
        }
        // Updates are dispatched only after items holds the new rows, so any rebind triggered by
        // them reads the new data.
        result.dispatchUpdatesTo(this)
    }

    companion object {
        /**
         * These values only need to be distinct from each other; they are never stored.
         */
        private const val TYPE_PODCAST_INFO = 1
        private const val TYPE_PODCAST_SORT = 2
        private const val TYPE_EPISODE_ITEM = 3
        private const val TYPE_FOOTER = 4
    }

}
