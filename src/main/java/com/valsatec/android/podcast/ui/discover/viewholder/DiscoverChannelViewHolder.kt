/*
 * Binds one podcast to a list row and reports clicks on the row to a handler the caller supplies.
 * bindData stores the model as a view tag under pct_ui_data, and the click listener reads that tag
 * back. bindData must therefore run before the row can be clicked.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPodcastUIModel

class DiscoverChannelViewHolder(itemView: View, val eventHandler: EventHandler) :
    RecyclerView.ViewHolder(itemView) {

    val cover: ImageView = itemView.findViewById(R.id.pct_ui_discover_item_podcast_cover)
    val title: TextView = itemView.findViewById(R.id.pct_ui_discover_item_podcast_title)
    val artist: TextView = itemView.findViewById(R.id.pct_ui_discover_item_podcast_artist)

    init {
        // The listener is set once per holder, not once per bind, so it reads the current model
        // from the tag instead of capturing one.
        itemView.setOnClickListener({ onPodcastClicked(itemView, this, it) })
    }

    private fun onPodcastClicked(itemView: View, holder: DiscoverChannelViewHolder, view: View?) {
        val model = itemView.getTag(R.id.pct_ui_data) as DiscoverPodcastUIModel
        holder.eventHandler.displayPodcastPage(model)
    }

    fun bindData(data: DiscoverPodcastUIModel) {
        itemView.setTag(R.id.pct_ui_data, data)
        // Passes the cover URL, which may be null, and 8 dp converted to pixels to the image
        // loader, with the error drawable as the fallback image.
        PCTSdk.sConfig.imageLoader.loadImage(
            data.cover, cover,
            ViewUtils.toPixels(itemView.context, 8f).toFloat(),
            ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.pct_core_ic_error,
                null
            )
        )
        // Title and artist are parsed as HTML, so entities and tags in them show as styled text
        // instead of raw markup.
        title.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        artist.text = HtmlCompat.fromHtml(data.artistName, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    interface EventHandler {
        fun displayPodcastPage(podcast: DiscoverPodcastUIModel)
    }
}
