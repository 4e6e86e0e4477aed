/*
 * Holds one page or an accumulated run of episodes, with the pagination of the latest page. The
 * JSON constructor drops entries that fail to parse and leaves pagination null when the key is
 * absent or null. appendEpisodes merges later pages in.
 */
package com.valsatec.android.podcast.service.rawdata.model

import org.json.JSONArray
import org.json.JSONObject

data class EpisodesResult(var episodes: List<Episode>, var pagination: Pagination?) {

    constructor(jsonObject: JSONObject): this(
            parseEpisodes(jsonObject.getJSONArray("episodes")),
            jsonObject.takeIf { it.has("pagination") && !it.isNull("pagination") }?.run { Pagination(getJSONObject("pagination")) }
    )

    fun appendEpisodes(appends: EpisodesResult?) {
        appends?.let {
            // A new list is built so the earlier list object is not modified; for example, 20
            // existing plus 20 appended gives 40.
            episodes = ArrayList<Episode>().apply {
                addAll(episodes)
                addAll(it.episodes)
            }
            // The appended page's pagination replaces the current one, even when it is null.
            pagination = it.pagination
        }
    }

    fun containsEpisode(episodeId: String) : Boolean {
        if (episodes.isEmpty()) {
            return false
        }
        return episodes.any{it.id == episodeId}
    }
}

internal fun parseEpisodes(array: JSONArray): List<Episode> {
    val episodes = mutableListOf<Episode>()
    for (i in 0 until array.length()) {
        // An entry that fails to parse is skipped, as in parsePodcasts.
        try {
            episodes.add(Episode(array.getJSONObject(i)))
        } catch (ignore: Exception) {
            // Swallowing the exception.
        }
    }
    return episodes
}
