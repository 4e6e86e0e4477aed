/*
 * Hosts a nested two-column grid of podcast cells inside one row of the discover list. The inner
 * RecyclerView gets its GridLayoutManager, adapter and spacing decoration once in init. bindData
 * only submits the new list to that adapter. Cell clicks go to the same
 * DiscoverGridChannelViewHolder.EventHandler that was passed to this holder.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.adapter.DiscoverGridChannelListAdapter
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverGridChannelsUIModel

internal class DiscoverGridChannelsViewHolder(
    itemView: View,
    val eventHandler: DiscoverGridChannelViewHolder.EventHandler
) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView =
        itemView.findViewById(R.id.pct_ui_discover_grid_channels_recyclerview)

    init {
        recyclerView.apply {
            // The span count of 2 is what GridItemDecoration relies on: even adapter positions are
            // treated as left cells and odd ones as right cells.
            layoutManager = GridLayoutManager(context, 2)
            adapter = DiscoverGridChannelListAdapter(eventHandler)
            // Added in init instead of bindData because each addItemDecoration stacks. Re-adding
            // it on every rebind would keep growing the offsets.
            addItemDecoration(GridItemDecoration())
        }
    }

    /**
     * Casts the adapter created in init. submitList replaces the grid contents with
     * data.discoverPodcasts.
     */
    fun bindData(data: DiscoverGridChannelsUIModel) {
        (recyclerView.adapter as DiscoverGridChannelListAdapter).submitList(data.discoverPodcasts)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            eventHandler: DiscoverGridChannelViewHolder.EventHandler
        ): DiscoverGridChannelsViewHolder {
            return DiscoverGridChannelsViewHolder(
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_discover_item_grid_channels, parent, false),
                eventHandler = eventHandler
            )
        }
    }

    /**
     * Gives each cell an outer margin of 20 and an inner gap of 6, both converted by
     * ViewUtils.toPixels. Two neighbouring cells therefore sit 12 apart, and the grid edges sit 20
     * from the sides.
     */
    private class GridItemDecoration :
        RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // For example, position 0 is even and gets left 20, right 6, while position 3 is
                // odd and gets left 6, right 20. A position of -1 gives -1 % 2 == -1 in Kotlin, so
                // it takes the right-cell branch.
                val position = parent.getChildAdapterPosition(view)
                if (position % 2 == 0) { // left item
                    outRect.left += ViewUtils.toPixels(view.context, 20.0f)
                    outRect.right += ViewUtils.toPixels(view.context, 6.0f)
                } else { // right item
                    outRect.left += ViewUtils.toPixels(view.context, 6.0f)
                    outRect.right += ViewUtils.toPixels(view.context, 20.0f)
                }
            }
        }
}
