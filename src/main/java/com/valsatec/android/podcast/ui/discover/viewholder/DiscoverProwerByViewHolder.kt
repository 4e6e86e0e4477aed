/*
 * Renders the terms-of-service row of the discover list. Binding only attaches a click listener,
 * which opens BrowserActivity with the terms title and path strings from resources.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.activity.BrowserActivity
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

class DiscoverProwerByViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(data: PageHeader) {
        // Attached on each bind rather than in init. The PageHeader argument is never read.
        itemView.setOnClickListener {
            openTerms(this, it)
        }
    }

    private fun openTerms(holder: DiscoverProwerByViewHolder, view: View) {
        BrowserActivity.launch(holder.itemView.context,
                holder.itemView.context.getString(R.string.pct_ui_common_tos_title),
                holder.itemView.context.getString(R.string.pct_ui_tos_path))
    }

    /**
     * Marker model with no fields. It only identifies this row as a PCTUIModel.
     */
    class PageHeader : PCTUIModel
}
