/*
 * Item holder that hides its trending tags view when the tag list is empty, and otherwise shows it
 * and passes the listener, tags and params to it.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView

class TrendingTagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val trendingTagsView: TrendingTagsView = itemView.findViewById(R.id.trending_tags_viewholder)

    fun bind(listener: ActionIconsClickedListener, tags: List<String>, canvassParams: CanvassParams) {
        if (tags.isEmpty()) {
            // GONE rather than INVISIBLE, so an empty row takes no layout space; the visibility is
            // reset on each bind because holders are recycled.
            trendingTagsView.visibility = View.GONE
            return
        }
        trendingTagsView.visibility = View.VISIBLE
        trendingTagsView.bind(listener, tags, canvassParams)
    }
}
