/*
 * Maps an Episode to the play record row model.
 */
package com.valsatec.android.podcast.ui.discover.uimodel

import com.valsatec.android.podcast.service.rawdata.model.Episode

/**
 * The podcast name falls back to artistName, then to an empty string.
 */
fun Episode.toDiscoverPlayRecordUIModel(moduleOrder: Int?, contentPosition: Int? = null) =
    DiscoverPlayRecordUIModel(
        podcastId, id, title, podcastTitle ?: artistName ?: "",
        cover, moduleOrder, contentPosition
    )
