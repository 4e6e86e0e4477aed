package com.valsatec.android.podcast.core.model

/**
 * PCT episode data class model
 * podcastId = podcast ID string.
 * episodeId = episode ID string.
 * title = episode title.
 * description = episode describe.
 * coverUrl = episode cover image link.
 * podcastTitle = episode's podcast title
 * artistName = episode's artist name
 */
data class PCTEpisode (
    val podcastId: String,
    val episodeId: String,
    val title: String,
    val description: String,
    val coverUrl: String,
    val podcastTitle: String,
    val artistName: String
)
