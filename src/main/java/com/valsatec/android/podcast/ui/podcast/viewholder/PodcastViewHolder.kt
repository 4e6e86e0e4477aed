/*
 * Fills a RecyclerView row with one podcast's data. Title and artist name are rendered from HTML,
 * and the description is linkified. Tapped links go to the click delegate in the SDK config. The
 * cover is loaded through the SDK image loader, with an error drawable as fallback. Views are
 * looked up once at construction, and bindData overwrites them for each item.
 */
package com.valsatec.android.podcast.ui.podcast.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.core.utils.TextViewLinkHandler
import com.valsatec.android.podcast.core.utils.view.ExpandableTextView
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.view.FollowButton
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.podcast.uimodel.PodcastUIModel

class PodcastViewHolder(itemView: View, onFollowButtonClickedListener: FollowButton.OnClickedListener) :
        RecyclerView.ViewHolder(itemView) {

    private val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val subTagView: TextView = itemView.findViewById(R.id.tv_sub_tag)
    private val descriptionView: ExpandableTextView = itemView.findViewById(R.id.tv_description)
    /**
     * The click listener is attached once per holder. Rebinding to another podcast only changes
     * what setup receives, not the listener.
     */
    private val followButton: FollowButton = itemView.findViewById<FollowButton>(R.id.fb_follow).apply{
        setClickedListener(onFollowButtonClickedListener)
    }

    /**
     * Safe to call again on a recycled holder, since every view is reassigned, including a fresh
     * movement method.
     */
    fun bindData(podcast: PodcastUIModel) {
        // Title
        titleView.text = HtmlCompat.fromHtml(podcast.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // SubTag
        subTagView.text = HtmlCompat.fromHtml(podcast.artistName, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Description
        descriptionView.text = ViewUtils.linkifiedHtml(podcast.description)
        descriptionView.linksClickable = true
        // Without this handler and linksClickable, taps on the linkified spans would not reach
        // onLinkClick.
        descriptionView.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                // The URL is not opened here; the host app decides through the configured
                // delegate.
                PCTSdk.sConfig.clickDelegate.onLinkClick(url)
            }
        }

        // Thumbnail
        PCTSdk.sConfig.imageLoader.loadImage(podcast.cover, thumbnail,
                ViewUtils.toPixels(itemView.context, 8f).toFloat(), itemView.resources.getDrawable(R.drawable.pct_core_ic_error))

        // Follow button
        followButton.setup(podcast.id, FollowType.PODCAST, podcast.title, podcast.cover, podcast.artistName)
    }
}
