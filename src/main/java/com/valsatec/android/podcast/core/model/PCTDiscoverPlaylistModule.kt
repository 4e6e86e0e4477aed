package com.valsatec.android.podcast.core.model

/**
 * PCT discover playlist module
 * episodeList = list of [PCTEpisode].
 */
data class PCTDiscoverPlaylistModule (override val id: String, override val title: String, val episodeList: List<PCTEpisode>) : PCTDiscoverModule(id, title)
