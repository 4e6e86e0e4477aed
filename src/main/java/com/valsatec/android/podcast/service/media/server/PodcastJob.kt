/*
 * Fetches a podcast by the first id and passes the next-page offset string from options, which is
 * null when absent. Empty ids return null without a request.
 */
package com.valsatec.android.podcast.service.media.server

import android.os.Bundle
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.Podcast

internal suspend fun podcastJob(ids: List<String>, options: Bundle): Podcast? {
    return if (ids.isEmpty()) {
        null
    } else {
        PodcastAPIClient.getPodcast(ids[0], options.getString(KEY_NEXT_PAGE_OFFSET))
    }
}
