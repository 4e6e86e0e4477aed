/*
 * Shows one episode's detail screen as a fixed sequence of rows: a cover, a player, a description
 * and then footers. Row type comes only from the position, so the list given to setData must hold
 * an EpisodeUIModel at 0, a PlayerUIModel at 1 and an EpisodeUIModel at 2, or the casts in
 * onBindViewHolder fail. setData swaps the content and lets AudioDiffCallback decide which rows to
 * rebind.
 */
package com.valsatec.android.podcast.ui.audio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.audio.uimodel.PlayerUIModel
import com.valsatec.android.podcast.ui.audio.viewholder.CoverViewHolder
import com.valsatec.android.podcast.ui.audio.viewholder.DescriptionViewHolder
import com.valsatec.android.podcast.ui.audio.viewholder.PlayerViewHolder
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel
import com.valsatec.android.podcast.ui.common.viewholder.FooterViewHolder

internal class AudioAdapter(
    private val coverClickListener: CoverViewHolder.OnClickListener,
    private val coverLoadListener: CoverViewHolder.OnLoadListener,
    private val playerActionListener: PlayerViewHolder.OnActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_COVER = 1
        private const val VIEW_TYPE_PLAYER = 2
        private const val VIEW_TYPE_DESCRIPTION = 3
        private const val VIEW_TYPE_FOOTER = 4
    }

    /**
     * Backing list read by getItemCount and onBindViewHolder; replace it through setData so
     * RecyclerView is told about the changes.
     */
    val data: ArrayList<PCTUIModel> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_COVER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_item_cover, parent, false)
                CoverViewHolder(view, coverClickListener, coverLoadListener)
            }
            VIEW_TYPE_PLAYER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_item_player, parent, false)
                PlayerViewHolder(view, playerActionListener)
            }
            VIEW_TYPE_DESCRIPTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_item_description, parent, false)
                DescriptionViewHolder(view)
            }
            VIEW_TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_item_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_item_footer, parent, false)
                FooterViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Position 3 and every later position map to the footer type, so extra items all render as
     * footers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> VIEW_TYPE_COVER
            1 -> VIEW_TYPE_PLAYER
            2 -> VIEW_TYPE_DESCRIPTION
            else -> VIEW_TYPE_FOOTER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder type implies its position, so the cast matches what getItemViewType chose; a
        // footer binds no data.
        when (holder) {
            is CoverViewHolder -> holder.bindData(data[position] as EpisodeUIModel)
            is PlayerViewHolder -> holder.bindData(data[position] as PlayerUIModel)
            is DescriptionViewHolder -> holder.bindData(data[position] as EpisodeUIModel)
            is FooterViewHolder -> holder.bindData()
        }
    }

    fun setData(newData: List<PCTUIModel>?) {
        // oldData is the same list object as data, so the diff must be computed before clear();
        // otherwise the new list would be compared with an empty one.
        val oldData = data
        // A null list is treated as empty; e.g. four current rows and null yield four removals.
        val diff = DiffUtil.calculateDiff(AudioDiffCallback(oldData, newData ?: listOf()))
        data.run {
            clear()
            if (newData != null && newData.isNotEmpty()) {
                addAll(newData)
            }
        }
        diff.dispatchUpdatesTo(this)
    }
}
