/*
 * Shows followed podcasts as carousel pages of two, where page p holds items 2p and 2p+1. On the
 * page set by SUPPORT_ITEM_COUNT, the right slot turns into an entry button. Clicks from the view
 * holders are forwarded to the caller's EventHandler.
 */
package com.valsatec.android.podcast.ui.discover.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.getDisplayWidthPixels
import com.valsatec.android.podcast.follow.db.FollowDbItem
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.viewholder.MyFollowingCarouselItemViewHolder

class MyFollowingCarouselAdapter(context: Context, private val followItems: List<FollowDbItem>, val eventHandler: EventHandler) : RecyclerView.Adapter<MyFollowingCarouselItemViewHolder>() {
    /**
     * Width of every page but the last, computed once from the screen width.
     */
    private val itemWidth: Int = getDisplayWidthPixels(context) - ViewUtils.toPixels(context, 60f)

    override fun getItemCount(): Int {
        // Rounds up: 5 items give 2 + 1 = 3 pages and 4 give 2, while an empty list gives 0, so
        // onBindViewHolder is never called.
        return followItems.size.let { count -> count / 2 + (if (count % 2 == 0) 0 else 1) }
    }

    override fun onBindViewHolder(holder: MyFollowingCarouselItemViewHolder, position: Int) {
        val itemLeft = followItems[position * 2]
        val nullableItemRight = followItems.getOrNull(position * 2 + 1)
        // the last supported page shows the entry button in place of the right item
        val includeAddButton = position == SUPPORT_ITEM_COUNT / 2 - 1 && nullableItemRight != null
        // With SUPPORT_ITEM_COUNT 10 this is page 4 (10 / 2 - 1); when index 9 exists, that item
        // is left out so the button can take its slot.
        val itemRight = if (includeAddButton) null else nullableItemRight

        // The last page fills the parent; every other page gets itemWidth.
        holder.bind(itemLeft, itemRight, includeAddButton, if (position == itemCount - 1) ViewGroup.LayoutParams.MATCH_PARENT else itemWidth)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFollowingCarouselItemViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.pct_ui_myfollowing_carousel, parent, false)
        // A null displayName is passed on as an empty title.
        return MyFollowingCarouselItemViewHolder(view, { context, followDbItem ->
            eventHandler.onMyFollowingPodcastClicked(
                context,
                followDbItem.id,
                followDbItem.displayName ?: ""
            )
        }, { context ->
            eventHandler.onMyFollowingPageEntryClicked(context)
        })
    }

    interface EventHandler  {
        fun onMyFollowingPodcastClicked(context: Context, podcastId: String, title: String)
        fun onMyFollowingPageEntryClicked(context: Context)
    }

    companion object {
        const val SUPPORT_ITEM_COUNT = 10
    }
}
