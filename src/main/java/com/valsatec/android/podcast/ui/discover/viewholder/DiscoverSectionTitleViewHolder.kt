/*
 * Shows a section heading with an optional link in the discover list. bindData stores the model as
 * a view tag and shows the link only when its text is not blank. The listener set once in init
 * reads the tag back and passes it, with the clicked view's context, to
 * EventHandler.onSectionHeaderLinkClicked.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverSectionHeaderUIModel

internal class DiscoverSectionTitleViewHolder(
    itemView: View,
    eventHandler: EventHandler
) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_section_title)

    val linkView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_section_header_link)

    init {
        linkView.setOnClickListener { view -> onLinkClick(itemView, eventHandler, view) }
    }

    fun bindData(data: DiscoverSectionHeaderUIModel) {
        itemView.setTag(R.id.pct_ui_data, data)

        titleView.text = data.title
        // A null or whitespace-only link hides the view with GONE, so it takes no space. A link
        // such as "More" shows it.
        if(data.link == null || data.link.isBlank()) {
            linkView.visibility = View.GONE
        } else {
            linkView.text = data.link
            // Visibility is set in both branches because a recycled holder may still be GONE from
            // an earlier item.
            linkView.visibility = View.VISIBLE
        }
    }

    private fun onLinkClick(
        itemView: View,
        eventHandler: EventHandler,
        view: View
    ){
        // The as? cast yields null when no model has been bound yet, and the click is then
        // ignored.
        val data = itemView.getTag(R.id.pct_ui_data) as? DiscoverSectionHeaderUIModel
        if(data != null) {
            eventHandler.onSectionHeaderLinkClicked(view.context, data)
        }
    }

    internal interface EventHandler {
        fun onSectionHeaderLinkClicked(context: Context, data: DiscoverSectionHeaderUIModel)
    }
}
