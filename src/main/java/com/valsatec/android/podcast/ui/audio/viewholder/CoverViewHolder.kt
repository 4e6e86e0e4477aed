/*
 * Binds an EpisodeUIModel to a RecyclerView row that shows the cover image, the title and the
 * podcast title. The cover is loaded through the SDK-configured image loader, and a completed load
 * is passed to the OnLoadListener so the host can use the bitmap. Taps on the podcast title go to
 * the OnClickListener.
 */
package com.valsatec.android.podcast.ui.audio.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel

class CoverViewHolder(itemView: View, private val clickListener: OnClickListener, private val loadListener: OnLoadListener) : RecyclerView.ViewHolder(itemView) {

    /**
     * This receives the whole bound model, not just a name, when the podcast-title view is tapped.
     */
    interface OnClickListener {
        fun onArtistClick(track: EpisodeUIModel)
    }
    /**
     * This is called after a cover load completes, and the bitmap may be null.
     */
    interface OnLoadListener{
        fun onCoverLoadFinished(bitmap: Bitmap?)
    }

    private val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val artistView: TextView = itemView.findViewById(R.id.tv_artist)

    fun bindData(track: EpisodeUIModel) {
        // The title and podcast title are parsed as HTML, so entities and tags render as formatted
        // text. A null podcast title becomes an empty string.
        titleView.text = HtmlCompat.fromHtml(track.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        artistView.text = HtmlCompat.fromHtml(track.podcastTitle
                ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        PCTSdk.sConfig.imageLoader.loadImage(track.coverUrl, thumbnailView, ViewUtils.toPixels(itemView.context, 8f).toFloat(), itemView.resources.getDrawable(R.drawable.pct_core_ic_error),
            object : PCTImageLoader.StatusListener {
                // Failures are not reported to loadListener, so onCoverLoadFinished fires only on
                // completed loads.
                override fun onLoadFailed(imageView: ImageView?, e: Throwable?) {
                }

                override fun onLoadComplete(imageView: ImageView?, bitmap: Bitmap?) {
                    loadListener.onCoverLoadFinished(bitmap)
                }

            })

        // The listener is replaced on every bind, so a recycled row reports the track it currently
        // shows.
        artistView.setOnClickListener { clickListener.onArtistClick(track) }
    }
}
