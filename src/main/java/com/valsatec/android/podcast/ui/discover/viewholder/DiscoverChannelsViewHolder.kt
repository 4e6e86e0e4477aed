/*
 * Shows a horizontal, scrollable row of podcasts inside a discover list item. The inner
 * RecyclerView gets its layout manager, spacing decoration and scroll listener once in init.
 * bindData replaces the adapter with a new DiscoverChannelAdapter on each bind. Item clicks go to
 * eventHandler, and any nonzero scroll reports onPodcastModuleSwiped to channelsEventHandler.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.adapter.DiscoverChannelAdapter
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverChannelsUIModel

class DiscoverChannelsViewHolder(
    itemView: View,
    val eventHandler: DiscoverChannelViewHolder.EventHandler,
    val channelsEventHandler: EventHandler
) : RecyclerView.ViewHolder(itemView) {

    val recyclerView: RecyclerView =
        itemView.findViewById(R.id.pct_ui_discover_channel_recyclerview)

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(ItemDecoration())
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView can call onScrolled with zero deltas after a layout change, so
                // those calls are skipped and only real movement counts as a swipe.
                if (dx != 0 || dy != 0) channelsEventHandler.onPodcastModuleSwiped()
            }
        })
    }

    fun bindData(data: DiscoverChannelsUIModel) {
        val adapter = DiscoverChannelAdapter(data.discoverPodcasts, eventHandler)
        recyclerView.adapter = adapter
    }

    interface EventHandler {
        fun onPodcastModuleSwiped()
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first item gets a 20 dp left gap and every other item gets 12 dp; for example,
            // three items get left gaps of 20, 12 and 12 dp.
            when (parent.getChildAdapterPosition(view)) {
                0 -> outRect.left += ViewUtils.toPixels(view.context, 20f)
                else -> outRect.left += ViewUtils.toPixels(view.context, 12f)
            }
            // The last item also gets 20 dp on its right, so the row ends with the same margin it
            // starts with. With a single item, both the 20 dp left and right gaps apply.
            when (parent.getChildAdapterPosition(view)) {
                parent.adapter!!.itemCount - 1 -> outRect.right += ViewUtils.toPixels(view.context,20f)
            }
        }
    }
}
