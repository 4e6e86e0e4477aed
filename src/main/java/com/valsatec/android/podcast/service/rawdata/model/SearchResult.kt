/*
 * Builds a search result from JSON by turning each "results" entry's "data" object into a podcast
 * and reading the "pagination" object; failing entries are dropped, not fatal.
 */
package com.valsatec.android.podcast.service.rawdata.model

import org.json.JSONArray
import org.json.JSONObject

data class SearchResult constructor(
        val list: List<Podcast>,
        val pagination: Pagination
) {
    constructor(json: JSONObject) : this(
            parsePodcasts(json.getJSONArray("results")),
            Pagination(json.getJSONObject("pagination"))
    )
}

internal fun parsePodcasts(array: JSONArray): List<Podcast> {
    val podcasts = mutableListOf<Podcast>()
    for (i in 0 until array.length()) {
        // Any exception drops only that entry, so the list may be shorter than the array, or
        // empty.
        try {
            podcasts.add(Podcast(array.getJSONObject(i).getJSONObject("data")))
        } catch (ignore: Exception) {
            // Swallowing the exception.
        }
    }
    return podcasts
}
