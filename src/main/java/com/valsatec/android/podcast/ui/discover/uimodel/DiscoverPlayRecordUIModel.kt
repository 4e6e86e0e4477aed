package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.ui.common.uimodel.PCTUIModel

/**
 * UiModel for keeping the information of a played Episode inside a podcast.
 */
data class DiscoverPlayRecordUIModel(
        val podcastId: String,
        val episodeId: String,
        val title: String,
        val podcastName: String,
        val cover: String?,
        val moduleOrder: Int?,
        var contentPosition: Int? = null
) : PCTUIModel
