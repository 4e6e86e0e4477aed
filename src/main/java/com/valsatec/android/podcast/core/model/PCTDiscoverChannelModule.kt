package com.valsatec.android.podcast.core.model

/**
 * PCT discover channel module
 * podcastList = list of [PCTPodcast].
 */
data class PCTDiscoverChannelModule (override val id: String, override val title: String, val podcastList: List<PCTPodcast>): PCTDiscoverModule(id, title)
