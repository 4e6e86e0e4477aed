/*
 * Shows one podcast as a grid cell. bindData keeps the model in a field, hands the cover to the
 * configured image loader and renders the title and artist as HTML. The click listener, set once
 * in init, reads the model stored by the latest bindData and passes it to
 * EventHandler.displayPodcastPage, so bindData has to run before any click.
 */
package com.valsatec.android.podcast.ui.discover.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPodcastUIModel

internal class DiscoverGridChannelViewHolder(
    itemView: View,
    val eventHandler: EventHandler
) : RecyclerView.ViewHolder(itemView) {
    private val coverView: ImageView =
        itemView.findViewById(R.id.pct_ui_discover_item_grid_channel_podcast_cover)
    private val titleView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_item_grid_channel_podcast_title)
    private val artistView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_item_grid_channel_podcast_artist)

    /**
     * Replaced on every bind. Reading it before the first bindData throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    private lateinit var podcast: DiscoverPodcastUIModel

    init {
        // Registered once per holder, not per bind. Recycling only swaps the podcast field, so the
        // listener always reports the item currently shown.
        itemView.setOnClickListener { onItemClick(this, it) }
    }

    fun bindData(data: DiscoverPodcastUIModel) {
        this.podcast = data

        // Passes the cover, the target view, the value 8 converted by ViewUtils.toPixels, and the
        // core error drawable to the image loader from PCTSdk's config.
        PCTSdk.sConfig.imageLoader.loadImage(
            data.cover,
            coverView,
            ViewUtils.toPixels(itemView.context, 8.0f).toFloat(),
            ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.pct_core_ic_error,
                null
            )
        )

        // Flag 0 is the legacy HTML mode, so tags and entities in titles and artist names show as
        // formatted text, not as raw markup.
        titleView.text = HtmlCompat.fromHtml(data.title, 0)
        artistView.text = HtmlCompat.fromHtml(data.artistName, 0)
    }

    private fun onItemClick(holder: DiscoverGridChannelViewHolder, view: View) {
        holder.eventHandler.displayPodcastPage(holder.podcast)
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the item view itself.
         */
        fun create(
            parent: ViewGroup,
            eventHandler: EventHandler
        ): DiscoverGridChannelViewHolder {
            return DiscoverGridChannelViewHolder(
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.pct_ui_discover_item_grid_channel, parent, false),
                eventHandler = eventHandler
            )
        }
    }

    interface EventHandler {
        fun displayPodcastPage(podcast: DiscoverPodcastUIModel)
    }
}
