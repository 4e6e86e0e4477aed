package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

/**
 * data class that used to hold one row item that displays a set of `DiscoverPodcastUIModel`s
 */
data class DiscoverChannelsUIModel(
    val moduleOrder: Int,
    val id: String,
    val discoverPodcasts: List<DiscoverPodcastUIModel>
) : PCTUIModel
