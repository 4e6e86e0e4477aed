/*
 * Hosts a horizontally scrolling row of play-record cards inside one row of the discover list. The
 * layout manager and spacing decoration are set once in init. bindData builds a new
 * DiscoverPlayRecordAdapter from each model's list and passes the shared EventHandler on to the
 * cards.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.adapter.DiscoverPlayRecordAdapter
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordsUIModel

class DiscoverPlayRecordsViewHolder(
    itemView: View,
    val eventHandler: DiscoverPlayRecordViewHolder.EventHandler
) :
    RecyclerView.ViewHolder(itemView) {
    val recyclerView: RecyclerView =
        itemView.findViewById(R.id.pct_ui_discover_channel_recyclerview)

    init {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ItemDecoration())
        }
    }

    fun bindData(data: DiscoverPlayRecordsUIModel) {
        // A fresh adapter is created on every bind instead of updating an existing one, so the row
        // shows exactly data.discoverPlayRecords.
        recyclerView.adapter = DiscoverPlayRecordAdapter(data.discoverPlayRecords, eventHandler)
    }

    /**
     * Spacing is 20 before the first card, 12 before each later card, and 20 after the last card,
     * all converted by ViewUtils.toPixels. With three cards, position 0 gets left 20, positions 1
     * and 2 get left 12, and position 2 also gets right 20.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left += ViewUtils.toPixels(view.context, 20.0f)
            } else {
                outRect.left += ViewUtils.toPixels(view.context, 12.0f)
            }

            // This needs an adapter, which bindData sets. A single card is both first and last, so
            // it gets 20 on both sides.
            if (position == parent.adapter!!.itemCount - 1) {
                outRect.right += ViewUtils.toPixels(view.context, 20.0f)
            }
        }
    }
}
