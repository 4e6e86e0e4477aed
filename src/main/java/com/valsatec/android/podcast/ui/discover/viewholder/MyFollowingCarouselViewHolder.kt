/*
 * Fills a horizontal RecyclerView with the followed podcasts of a MyFollowingUIModel and passes
 * taps on to the event handler given here.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.MyFollowingUIModel
import com.valsatec.android.podcast.ui.discover.adapter.MyFollowingCarouselAdapter

/**
 * The discover row of followed podcasts: a horizontal list, two podcasts a page.
 */
class MyFollowingCarouselViewHolder(
    itemView: View,
    private val eventHandler: MyFollowingCarouselAdapter.EventHandler
) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView =
        itemView.findViewById<RecyclerView>(R.id.pct_ui_discover_my_following_recyclerview).apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }

    fun bindData(data: MyFollowingUIModel) {
        // Each bind sets a new adapter instead of updating the old one, so the carousel rebuilds
        // all of its items whenever the row is rebound.
        recyclerView.adapter = MyFollowingCarouselAdapter(itemView.context, data.data, eventHandler)
    }
}
