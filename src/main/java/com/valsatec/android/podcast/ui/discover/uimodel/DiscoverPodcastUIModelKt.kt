package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.service.rawdata.model.Podcast

/**
 * A podcast as a channel card of the discover module at moduleOrder.
 */
fun Podcast.toDiscoverPodcastUIModel(moduleOrder: Int?, contentPosition: Int? = null) =
    DiscoverPodcastUIModel(id, title, cover, artistName, moduleOrder, contentPosition)
