/*
 * Feeds the discover page's RecyclerView from one mixed list of PCTUIModel rows. Each row's model
 * class picks a view-type constant in getItemViewType, onCreateViewHolder inflates the matching
 * holder with its event handler, and onBindViewHolder casts the row back to the model that holder
 * expects. The three methods must agree on that model-to-holder pairing. The rows in data are
 * replaced through setData, which diffs old against new so RecyclerView gets per-item change
 * notifications.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.MyFollowingUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.viewholder.EpisodeViewHolder
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverGridChannelsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordsUIModel
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverChannelViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverChannelsViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverGridChannelViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverGridChannelsViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverPlayRecordViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverPlayRecordsViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverProwerByViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.DiscoverSectionTitleViewHolder
import com.valsatec.android.podcast.ui.discover.viewholder.MyFollowingCarouselViewHolder

/**
 * Each event handler is handed to the holders that use it when they are created; the channels row
 * takes two, channelEventHandler and channelsEventHandler.
 */
internal class DiscoverAdapter(
    val context: Context,
    val sectionHeaderEventHandler: DiscoverSectionTitleViewHolder.EventHandler,
    val episodeViewHolderEventHandler: EpisodeViewHolder.EventHander,
    val channelEventHandler: DiscoverChannelViewHolder.EventHandler,
    val gridChannelEventHandler: DiscoverGridChannelViewHolder.EventHandler,
    val playRecordEventHandler: DiscoverPlayRecordViewHolder.EventHandler,
    val channelsEventHandler: DiscoverChannelsViewHolder.EventHandler,
    val myFollowingCarouselEventHandler: MyFollowingCarouselAdapter.EventHandler) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids returned by getItemViewType and read back by onCreateViewHolder; each value
     * must stay distinct, because RecyclerView reuses holders only among rows sharing an id.
     */
    companion object {
        const val VIEW_TYPE_POWER_BY = 1
        const val VIEW_TYPE_SECTION_TITLE = 2
        const val VIEW_TYPE_CHANNEL = 3
        const val VIEW_TYPE_EPISODE = 4
        const val VIEW_TYPE_PLAY_RECORDS = 5
        const val VIEW_TYPE_MY_FOLLOWING = 6
        const val VIEW_TYPE_GRID_CHANNEL = 7
    }

    /**
     * Backing list read by every adapter method; edits made directly to it send no change
     * notification, so setData is what keeps the view in step.
     */
    val data = ArrayList<PCTUIModel>()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Rows are told apart by model class; any model class not listed falls to VIEW_TYPE_POWER_BY,
     * the same id as the page header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is DiscoverProwerByViewHolder.PageHeader -> VIEW_TYPE_POWER_BY
            is DiscoverSectionHeaderUIModel -> VIEW_TYPE_SECTION_TITLE
            is DiscoverChannelsUIModel -> VIEW_TYPE_CHANNEL
            is DiscoverGridChannelsUIModel -> VIEW_TYPE_GRID_CHANNEL
            is EpisodeUIModel -> VIEW_TYPE_EPISODE
            is DiscoverPlayRecordsUIModel -> VIEW_TYPE_PLAY_RECORDS
            is MyFollowingUIModel -> VIEW_TYPE_MY_FOLLOWING
            else -> VIEW_TYPE_POWER_BY
        }
    }

    /**
     * Branches on the holder's type rather than the view type and casts the row to the model that
     * holder was created for, so the cast holds only while getItemViewType and onCreateViewHolder
     * pair each model with this holder. A holder matching no branch is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is DiscoverSectionTitleViewHolder -> {
                holder.bindData(data[position] as DiscoverSectionHeaderUIModel)
            }
            holder is DiscoverChannelsViewHolder -> {
                holder.bindData(data[position] as DiscoverChannelsUIModel)
            }
            holder is DiscoverGridChannelsViewHolder -> {
                holder.bindData(data[position] as DiscoverGridChannelsUIModel)
            }
            holder is EpisodeViewHolder -> {
                holder.bindData(data[position] as EpisodeUIModel)
            }
            holder is DiscoverProwerByViewHolder -> {
                holder.bindData(data[position] as DiscoverProwerByViewHolder.PageHeader)
            }
            holder is DiscoverPlayRecordsViewHolder -> {
                holder.bindData(data[position] as DiscoverPlayRecordsUIModel)
            }
            holder is MyFollowingCarouselViewHolder -> {
                holder.bindData(data[position] as MyFollowingUIModel)
            }
        }
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches each holder's
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_POWER_BY -> DiscoverProwerByViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_powerby, parent, false))
            VIEW_TYPE_SECTION_TITLE -> DiscoverSectionTitleViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_section_title, parent, false),
                    sectionHeaderEventHandler)
            // Channel rows and play-record rows both inflate pct_ui_discover_item_channels but
            // wrap it in different holders.
            VIEW_TYPE_CHANNEL -> DiscoverChannelsViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_channels, parent, false),
                    channelEventHandler,
                    channelsEventHandler)
            // The grid holder builds its own view through its create factory.
            VIEW_TYPE_GRID_CHANNEL -> DiscoverGridChannelsViewHolder.create(parent, gridChannelEventHandler)
            VIEW_TYPE_EPISODE -> EpisodeViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_item_episode, parent, false),
                    episodeViewHolderEventHandler)
            VIEW_TYPE_PLAY_RECORDS -> DiscoverPlayRecordsViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_channels, parent, false),
                    playRecordEventHandler)
            VIEW_TYPE_MY_FOLLOWING -> MyFollowingCarouselViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_my_following_carousel, parent, false),
                    myFollowingCarouselEventHandler)
            else -> DiscoverProwerByViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.pct_ui_discover_item_powerby, parent, false))
        }
    }

    /**
     * The diff runs before data is cleared because the callback reads that same list; clearing
     * first would compare against an empty list. A null list counts as empty, so setData(null) on
     * a 3-row list yields 3 removals and leaves data empty.
     */
    fun setData(newList: List<PCTUIModel>?) {
        val result = DiffUtil.calculateDiff(PctUiModelDiffCallback(data, newList ?: emptyList()))
        data.clear()
        if (!newList.isNullOrEmpty()) {
            data.addAll(newList)
        }
        // Dispatched only after data holds the new rows, so the notifications match what
        // getItemCount and binding now report.
        result.dispatchUpdatesTo(this)
    }
}
