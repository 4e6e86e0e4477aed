/*
 * Shows one episode row in a RecyclerView and sends its clicks to an EventHander. The constructor
 * looks up the child views once and attaches the click listeners once. bindData, which runs each
 * time the holder is reused, stores the current EpisodeUIModel as a tag on the item view. The
 * listeners read that tag when clicked, so they depend on bindData having stored a model. The row
 * shows either a playing state, with a pause button, a progress bar and a loader, or an idle state
 * with a play button and a duration or record text.
 */
package com.valsatec.android.podcast.ui.common.viewholder

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ViewUtils
import com.valsatec.android.podcast.ui.R
import com.valsatec.android.podcast.ui.common.uimodel.EpisodeUIModel
import com.yahoo.widget.FujiLoader

/**
 * When enablePodcastTitle is false, the podcast title view is hidden for the lifetime of this
 * holder.
 */
class EpisodeViewHolder(
    itemView: View,
    val eventHander: EventHander,
    enablePodcastTitle: Boolean = true
) : RecyclerView.ViewHolder(itemView) {
    val coverView: ImageView = itemView.findViewById(R.id.pct_ui_item_episode_cover)
    val title: TextView = itemView.findViewById(R.id.pct_ui_item_episode_title)
    val podcastTitle: TextView = itemView.findViewById(R.id.pct_ui_item_podcast_title)
    val description: TextView = itemView.findViewById(R.id.pct_ui_item_episode_description)
    val playClickArea: View = itemView.findViewById<View>(R.id.pct_ui_item_episode_play_area)
    val playButton: ImageView = itemView.findViewById(R.id.pct_ui_item_episode_play_button)
    val playState: TextView = itemView.findViewById(R.id.pct_ui_item_episode_play_state)
    val publishTime: TextView = itemView.findViewById(R.id.pct_ui_item_episode_create_time)
    val playProgress: ProgressBar =
        itemView.findViewById(R.id.pct_ui_item_episode_play_progressbar)
    val playLoader: FujiLoader = itemView.findViewById(R.id.pct_ui_item_episode_play_loader)

    init {
        podcastTitle.visibility = if (enablePodcastTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Tints the loader with the configured main colour once, because the holder keeps the same
        // loader across binds.
        playLoader.setColorFilter(PCTSdk.sConfig.resourcesConfig.mainColor, PorterDuff.Mode.SRC_ATOP)
        // Tapping the play area sends the episode to onPlayButtonClicked, while tapping anywhere
        // else on the row opens the audio page.
        playClickArea.setOnClickListener {
            // the bound episode is stored on the item view, not on the clicked child
            val episode = itemView.getTag(R.id.pct_ui_data) as EpisodeUIModel
            eventHander.onPlayButtonClicked(episode)
        }
        itemView.setOnClickListener {
            val episode = itemView.getTag(R.id.pct_ui_data) as EpisodeUIModel
            eventHander.displayAudioPage(episode)
        }
    }

    fun bindData(data: EpisodeUIModel) {
        // This tag must be replaced on every bind so that the listeners set once in init act on
        // the episode currently shown, not on the one this recycled holder held before.
        itemView.setTag(R.id.pct_ui_data, data)
        // The image loader is called only when a cover URL exists. It is given 4 dp converted to
        // pixels and an error drawable.
        data.coverUrl?.let {
            PCTSdk.sConfig.imageLoader.loadImage(
                it,
                coverView,
                ViewUtils.toPixels(itemView.context, 4f).toFloat(),
                ResourcesCompat.getDrawable(itemView.resources, R.drawable.pct_core_ic_error, null)
            )
        }
        title.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Falls back from the podcast title to the artist, and then to an empty string, before the
        // value is parsed as HTML.
        podcastTitle.text =
            HtmlCompat.fromHtml(
                data.podcastTitle ?: data.artist ?: "",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        description.text = data.desc
        publishTime.text = data.publishDate
        // Hidden on every bind and shown again only in the playing branch, so a reused holder does
        // not keep another episode's progress bar.
        playProgress.visibility = View.INVISIBLE
        if (data.isNowPlaying && data.isPlaying) { //正在播放
            // While loading, the loader takes the place of the pause button. Once loading ends,
            // the pause button is shown and the loader is hidden.
            playLoader.visibility = if (data.isLoading) View.VISIBLE else View.GONE
            playButton.setImageResource(R.drawable.pct_ui_ic_item_episode_pause)
            playButton.visibility = if (data.isLoading) View.GONE else View.VISIBLE
            playProgress.progressTintList =
                ColorStateList.valueOf(PCTSdk.sConfig.resourcesConfig.mainColor)
            // Max and progress are both in whole seconds. For example, 1830500 ms becomes 1830.
            playProgress.max = (data.durationMillis / 1000).toInt()
            playProgress.progress = (data.playingProgressMillis / 1000).toInt()
            playProgress.visibility = View.VISIBLE
            playState.text = itemView.resources.getString(R.string.pct_ui_item_episode_duration_playing)
        } else {
            playLoader.visibility = View.GONE
            playButton.visibility = View.VISIBLE
            // Shows the play record text when it is non-empty; otherwise shows the episode
            // duration.
            playState.text = if(data.playRecordProgressDisplayText.isEmpty()){
                data.durationDisplayText
            }else{
                data.playRecordProgressDisplayText
            }
            playButton.setImageResource(R.drawable.pct_ui_ic_item_episode_play)
        }
    }

    /**
     * Implemented by the owner of the list; each method receives the model that was bound to the
     * clicked row.
     */
    interface EventHander {
        fun onPlayButtonClicked(episode: EpisodeUIModel)
        fun displayAudioPage(episode: EpisodeUIModel)
    }
}
