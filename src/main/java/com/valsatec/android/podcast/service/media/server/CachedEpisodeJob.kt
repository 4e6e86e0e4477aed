/*
 * Returns the cached episode when one is given; otherwise it fetches the episode by the played
 * record's podcast and episode ids, and gets null if the fetch fails.
 */
package com.valsatec.android.podcast.service.media.server

import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.model.Episode

internal suspend fun cachedEpisodeJob(cachedData: Episode?, service: PodcastService, playedRecord: EpisodePlayedRecord): Episode? {
    return if (cachedData != null) {
        cachedData
    } else {
        service.getEpisode(playedRecord.podcastId, playedRecord.episodeId)
    }
}
