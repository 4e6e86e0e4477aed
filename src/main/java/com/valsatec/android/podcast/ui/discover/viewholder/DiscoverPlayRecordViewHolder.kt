/*
 * Shows one recently played episode as a card with its cover, episode title and podcast name.
 * bindData stores the model as a view tag under R.id.pct_ui_data instead of in a field. The click
 * listener set once in init reads that tag back and passes it to EventHandler.displayAudioPage.
 * The cover, title and artist getters expose the bound views outside the holder.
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
import com.valsatec.android.podcast.ui.discover.uimodel.DiscoverPlayRecordUIModel

class DiscoverPlayRecordViewHolder(itemView: View, val eventHandler: EventHandler) :
    RecyclerView.ViewHolder(itemView) {
    private val coverView: ImageView =
        itemView.findViewById(R.id.pct_ui_discover_item_podcast_cover)

    private val titleView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_item_podcast_title)

    private val artistView: TextView =
        itemView.findViewById(R.id.pct_ui_discover_item_podcast_artist)

    init {
        // bindData must run before a click, because onRecordClick casts the tag that bindData
        // sets.
        itemView.setOnClickListener {
            onRecordClick(itemView, this, it)
        }
    }

    fun bindData(data: DiscoverPlayRecordUIModel) {
        // Overwritten on each bind, so a recycled holder reports the episode it now shows.
        itemView.setTag(R.id.pct_ui_data, data)

        // Same loader call as the grid cell: the value 8 converted by ViewUtils.toPixels, plus the
        // core error drawable.
        PCTSdk.sConfig.imageLoader.loadImage(
            data.cover,
            coverView,
            ViewUtils.toPixels(itemView.context, 8.0f).toFloat(),
            ResourcesCompat.getDrawable(
                itemView.resources, R.drawable.pct_core_ic_error, null
            )
        )

        titleView.text = HtmlCompat.fromHtml(data.title, 0)
        // The second line shows the podcast name, not an artist, even though the view is called
        // artistView.
        artistView.text = HtmlCompat.fromHtml(data.podcastName, 0)
    }

    /**
     * Read-only access to the bound views for code outside the holder.
     */
    val cover: ImageView
        get() = coverView

    val title: TextView
        get() = titleView

    val artist: TextView
        get() = artistView

    private fun onRecordClick(
        itemView: View,
        holder: DiscoverPlayRecordViewHolder,
        view: View
    ) {
        val data = itemView.getTag(R.id.pct_ui_data) as DiscoverPlayRecordUIModel
        holder.eventHandler.displayAudioPage(data)
    }

    interface EventHandler {
        fun displayAudioPage(episode: DiscoverPlayRecordUIModel)
    }
}
