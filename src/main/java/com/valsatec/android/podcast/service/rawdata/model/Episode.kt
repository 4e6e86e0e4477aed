/*
 * Models one playable podcast episode parsed from JSON and exposes it to media browser clients as
 * a playable item whose media id combines podcastId and the episode id. The media description is
 * built once in the superclass call. Later assignments to podcastId, podcastTitle or podcastCover
 * therefore do not change the id or subtitle it carries.
 */
package com.valsatec.android.podcast.service.rawdata.model

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import com.valsatec.android.podcast.core.network.JSONUtil
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import org.json.JSONObject

/**
 * The description getter is renamed to getDescription_2 on the JVM because MediaItem already has a
 * getDescription returning the MediaDescriptionCompat, and the two would clash.
 */
data class Episode(
    val id: String,
    val title: String,
    val artistName: String?,
    val audioType: String?,
    val audioUrl: String,
    val duration: Long,
    val episode: String?,
    val season: String?,
    val explicit: Boolean,
    val url: String,
    @get:JvmName("getDescription_2")val description: String,
    val publishDate: String?,
    val cover: String?,
    var podcastId: String,
    var podcastTitle: String? = null,
    var podcastCover: String = ""
) : MediaBrowserCompat.MediaItem(
    MediaDescriptionCompat.Builder()
        .setMediaId(MediaIdUtil.generateMediaIdForEpisode(podcastId, id))
        .setTitle(title)
        .setSubtitle(podcastTitle)
        .setDescription(description)
        .setMediaUri(Uri.parse(audioUrl))
        .build(),
    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
) {
    /**
     * The !! throws if toHttps gives null for audioUrl. A missing duration becomes 0, a
     * missing description becomes "", and a missing cover stays null.
     */
    internal constructor(jsonWidget: JSONObject) : this (
        jsonWidget.getString("id"),
        jsonWidget.getString("title"),
        jsonWidget.getString("artistName"),
        JSONUtil.getString(jsonWidget, "audioType"),
        JSONUtil.toHttps(jsonWidget.getString("audioUrl"))!!,
        jsonWidget.optLong("duration"),
        JSONUtil.getString(jsonWidget, "episode"),
        JSONUtil.getString(jsonWidget, "season"),
        jsonWidget.getBoolean("explicit"),
        jsonWidget.getString("url"),
        JSONUtil.getString(jsonWidget, "description") ?: "",
        jsonWidget.getString("publishDate"),
        JSONUtil.toHttps(JSONUtil.getString(jsonWidget, "cover")),
        jsonWidget.getString("podcastId")
    ) {
        // Both checks are needed because has is true for an explicit JSON null, and getJSONObject
        // would then throw; when podcast is absent or null, podcastTitle stays null.
        if (jsonWidget.has("podcast") && jsonWidget.isNull("podcast").not()) {
            val jsonPodcast = jsonWidget.getJSONObject("podcast")
            podcastTitle = JSONUtil.getString(jsonPodcast, "title")
        }
    }
}
