/*
 * Represents a podcast parsed from JSON that is also a browsable media item (flag 1 is
 * FLAG_BROWSABLE), with its media description built from the id, title, artist and description at
 * construction. The JSON constructor parses any embedded episodes and stamps each one with this
 * podcast's id, title and cover, which the episode conversions rely on. Later pages are merged
 * through appendEpisodes.
 */
package com.valsatec.android.podcast.service.rawdata.model

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import com.valsatec.android.podcast.core.network.JSONUtil
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import org.json.JSONObject

data class Podcast(val id: String, val title: String, val artistName: String, val cover: String,
                   val description: String, val explicit: Boolean, val feedUrl: String, val url : String,
                   var episodesResult: EpisodesResult?) :
    MediaBrowserCompat.MediaItem(MediaDescriptionCompat.Builder()
        .setMediaId(MediaIdUtil.generateMediaIdForPodcast(id))
        .setTitle(title)
        .setSubtitle(artistName)
        .setDescription(description).build(),1) {

    constructor(jsonObject: JSONObject): this(
        jsonObject.getString("id"),
        jsonObject.getString("title"),
        jsonObject.getString("artistName"),
        JSONUtil.toHttps(jsonObject.getString("cover"))!!,
        jsonObject.getString("description"),
        jsonObject.getBoolean("explicit"),
        jsonObject.getString("feedUrl"),
        jsonObject.getString("url"),
        jsonObject.takeIf { it.has("episodesResult") && !it.isNull("episodesResult") }?.run { EpisodesResult(getJSONObject("episodesResult")) }) {
        episodesResult?.episodes?.forEach {
            it.podcastId = id
            it.podcastTitle = title
            it.podcastCover = cover
        }
    }

    fun appendEpisodes(episodes: EpisodesResult?) {
        // With no episodes yet, the incoming result is adopted as it is. Otherwise it is merged,
        // which also replaces the pagination.
        if (this.episodesResult == null) {
            this.episodesResult = episodes
        } else {
            episodes?.let { this.episodesResult?.appendEpisodes(episodes) }
        }
    }

    fun containsEpisode(episodeId: String) : Boolean {
        episodesResult?.run {
            if (episodes.isNotEmpty()) {
                return this.containsEpisode(episodeId)
            }
        }
        return false
    }
}
