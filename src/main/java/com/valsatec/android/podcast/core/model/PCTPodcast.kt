package com.valsatec.android.podcast.core.model

/**
 * PCT Podcast data class model
 * id = podcast ID string.
 * title = podcast title.
 * artistName = the person or the company who created the podcast.
 * cover = the cover image link for the podcast.
 * description = the podcast describe.
 */
data class PCTPodcast (
    val id: String,
    val title: String,
    val artistName: String,
    val cover: String,
    val description: String
)
