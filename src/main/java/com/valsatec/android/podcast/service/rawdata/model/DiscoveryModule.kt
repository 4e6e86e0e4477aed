/*
 * Turns one discover-page JSON module into a browsable media item whose media id comes only from
 * its position index. The secondary constructor maps the type string to a ModuleType. It then
 * fills podcastResult for channels or episodesResult for playlists, and leaves both null for any
 * other type.
 */
package com.valsatec.android.podcast.service.rawdata.model

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import org.json.JSONObject

data class DiscoveryModule(
    val moduleIndex: Int,
    val type: ModuleType,
    val title: String,
    val id: String,
    var podcastResult: PodcastResult? = null,
    var episodesResult: EpisodesResult? = null
) : MediaBrowserCompat.MediaItem(
    MediaDescriptionCompat.Builder()
        .setMediaId(MediaIdUtil.generateMediaIdForDiscoverPage(moduleIndex))
        .setTitle(title)
        .build(),
    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
) {
    enum class ModuleType {
        PLAYLIST, CHANNEL, UNKNOWN
    }

    /**
     * Throws JSONException if type, title or id is missing, while an unrecognised type string such
     * as "Banner" becomes UNKNOWN rather than failing.
     */
    internal constructor(moduleIndex: Int, jsonObject: JSONObject) : this(
        moduleIndex,
        when (jsonObject.getString("type")) {
            "Channel" -> ModuleType.CHANNEL
            "Playlist" -> ModuleType.PLAYLIST
            else -> ModuleType.UNKNOWN
        },
        jsonObject.getString("title"),
        jsonObject.getString("id")
    ) {
        when(type) {
            ModuleType.CHANNEL -> {
                // The key read here is podcastsResult, in the plural, and a CHANNEL module without
                // it throws.
                this.podcastResult = PodcastResult(jsonObject.getJSONObject("podcastsResult"))
            }
            ModuleType.PLAYLIST -> {
                this.episodesResult = EpisodesResult(jsonObject.getJSONObject("episodesResult"))
            }
            else -> {
                //do nothing
            }
        }
    }
}
