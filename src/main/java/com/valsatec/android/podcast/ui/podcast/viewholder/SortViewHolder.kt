/*
 * A row with a sort icon whose taps report the section's podcast id to a listener.
 */
package com.valsatec.android.podcast.ui.podcast.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastSectionHeaderUIModel

class SortViewHolder(itemView: View, private val clickListener: OnClickListener) :
        RecyclerView.ViewHolder(itemView) {

    private val sortIcon: ImageView = itemView.findViewById(R.id.iv_sort)


    fun bindData(podcast: PodcastSectionHeaderUIModel) {
        // The click lambda is replaced on each bind, so a recycled row reports its current item's
        // id.
        sortIcon.setOnClickListener{ clickListener.onSortClick(podcast.podcastId)}
    }

    interface OnClickListener{
        fun onSortClick(podcastId: String)
    }

}
