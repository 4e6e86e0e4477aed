/*
 * Fetches episode detail only when exactly two ids (podcast, then episode) are given. Null ids or
 * any other count return null without a request.
 */
package com.valsatec.android.podcast.service.media.server

import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.Episode

internal suspend fun episodeJob(ids: List<String>?): Episode? {
    return ids?.let {
        if (it.size == 2) {
            PodcastAPIClient.getEpisodeDetail(it[0], it[1])
        } else {
            null
        }
    }
}
