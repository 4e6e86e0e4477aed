/*
 * Binds one podcast search result row. Its views are looked up once, and a tap on the row is
 * passed to the callback. On each bind it loads the cover through the SDK's configured image
 * loader, using an error drawable as fallback, and shows the title and artist as decoded HTML.
 */
package com.valsatec.android.podcast.ui.search.searchresult.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.search.searchresult.uimodel.SearchPodcastUIModel

class SearchPodcastViewHolder(
    itemView: View,
    onClick: (SearchPodcastViewHolder) -> Unit
) :
    RecyclerView.ViewHolder(itemView) {
    private val coverImage = itemView.findViewById<ImageView>(R.id.pct_ui_search_result_item_podcast_cover)
    private val titleView = itemView.findViewById<TextView>(R.id.pct_ui_search_result_item_podcast_title)
    private val artistView = itemView.findViewById<TextView>(R.id.pct_ui_search_result_item_podcast_artist)

    init {
        // The listener is registered once per holder rather than in bind, so rebinding never
        // stacks listeners. The callback receives the holder itself, not the bound model.
        itemView.setOnClickListener { onClick(this) }
    }

    fun bind(data: SearchPodcastUIModel) {
        PCTSdk.sConfig.imageLoader.loadImage(
            data.cover,
            coverImage,
            ViewUtils.toPixels(itemView.context, 8f).toFloat(),
            ResourcesCompat.getDrawable(itemView.resources, R.drawable.pct_core_ic_error, null)
        )
        // fromHtml decodes entities and tags into styled text. Legacy mode separates block
        // elements with blank lines.
        titleView.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        artistView.text = HtmlCompat.fromHtml(data.artistName, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
