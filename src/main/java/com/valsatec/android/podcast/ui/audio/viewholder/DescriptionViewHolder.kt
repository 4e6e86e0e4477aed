/*
 * Shows an episode's description and publish date in a RecyclerView row. The description is
 * rendered as linkified HTML, and a TextViewLinkHandler sends link taps to the SDK-configured
 * click delegate.
 */
package com.valsatec.android.podcast.ui.audio.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.TextViewLinkHandler
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel

class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
    private val dateView: TextView = itemView.findViewById(R.id.tv_date)

    fun bindData(track: EpisodeUIModel) {
        // A null description shows as empty text.
        descriptionView.text = ViewUtils.linkifiedHtml(track.desc ?: "")
        descriptionView.setLinksClickable(true)
        // A new movement method is created on each bind, and it forwards each tapped link's URL to
        // the click delegate.
        descriptionView.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                PCTSdk.sConfig.clickDelegate.onLinkClick(url)
            }
        }
        dateView.text = track.publishDate
    }
}
