package com.valsatec.android.podcast.ui.audio.viewholder

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.TextViewLinkHandler
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel

class DescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
    private val dateView: TextView = itemView.findViewById(R.id.tv_date)

    fun bindData(track: EpisodeUIModel) {
        // A null description becomes empty text, clearing what a recycled holder last showed.
        val html = HtmlCompat.fromHtml(track.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannable = SpannableString(html)
        descriptionView.setLinksClickable(true)
        // Runs after fromHtml so plain web addresses in the text also become links.
        LinkifyCompat.addLinks(spannable, Linkify.WEB_URLS)
        for (span in html.getSpans(0, html.length, URLSpan::class.java)) {
            spannable.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), html.getSpanFlags(span))
        }
        descriptionView.text = spannable
        // Link taps go to the SDK's clickDelegate rather than the default link handling.
        descriptionView.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                PCTSdk.sConfig.clickDelegate.onLinkClick(url)
            }
        }
        dateView.text = track.publishDate
    }
}
