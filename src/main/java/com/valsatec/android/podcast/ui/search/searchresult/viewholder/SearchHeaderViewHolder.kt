/*
 * Puts the result total, formatted through a string resource, into the header row of the search
 * results.
 */
package com.valsatec.android.podcast.ui.search.searchresult.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchHeaderUIModel

/**
 * The first row of the search results: how many podcasts matched.
 */
class SearchHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.pct_ui_search_result_header_title)

    fun bind(data: SearchHeaderUIModel) {
        // For a resultsTotal of 12, the format string receives 12 as its argument; the surrounding
        // wording comes from the resource.
        titleView.text = itemView.context.getString(R.string.pct_ui_search_result_header_format, data.resultsTotal)
    }
}
