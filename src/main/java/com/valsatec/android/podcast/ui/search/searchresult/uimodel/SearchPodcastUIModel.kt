/*
 * Defines the podcast row model for search results and a mapper that builds it from the service
 * Podcast model.
 */
package com.valsatec.android.podcast.ui.search.searchresult.uimodel

import com.valsatec.android.podcast.service.rawdata.model.Podcast
import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

data class SearchPodcastUIModel(
    val id: String,
    val title: String,
    val artistName: String,
    val cover: String,
    val description: String
): PCTUIModel

/**
 * Copies five fields one-to-one, without formatting or checks.
 */
fun Podcast.toSearchPodcastUIModel(): SearchPodcastUIModel {
    return SearchPodcastUIModel(
        id = id,
        title = title,
        artistName = artistName,
        cover = cover,
        description = description
    )
}
