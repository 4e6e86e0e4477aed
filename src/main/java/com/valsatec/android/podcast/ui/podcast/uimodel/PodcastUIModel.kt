package com.valsatec.android.podcast.ui.podcast.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

/**
 * Row model for a podcast. PodcastViewHolder parses title, artistName and description as HTML.
 */
data class PodcastUIModel(
    /** id of the podcast. */
    val id: String,
    /** title of the podcast. */
    val title: String,
    /** name of the artist that published the podcast. */
    val artistName: String,
    /** podcast cover image. */
    val cover: String,
    /** description for the podcast. */
    val description: String
): PCTUIModel
