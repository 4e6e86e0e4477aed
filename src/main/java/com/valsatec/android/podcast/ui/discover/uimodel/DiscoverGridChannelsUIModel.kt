package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

/**
 * data class that used to hold one grid that displays a grid of `DiscoverPodcastUIModel`s
 */
data class DiscoverGridChannelsUIModel(
    val discoverPodcasts: List<DiscoverPodcastUIModel>
) : PCTUIModel
