/*
 * Produces media metadata for one episode as a suspending block for a coroutine builder.
 */
package com.valsatec.android.podcast.service.media.server

import android.support.v4.media.MediaMetadataCompat

import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.rawdata.model.toMediaMetadata

import kotlinx.coroutines.CoroutineScope

class EpisodeMetadataBlock(
    private val cachedData: Episode?,
    private val podcastId: String,
    private val episodeId: String
) : suspend (CoroutineScope) -> MediaMetadataCompat {

    /**
     * Cached episode data wins. The API is queried with podcastId and episodeId only when
     * cachedData is null, so those ids are ignored whenever a cached episode was supplied.
     */
    override suspend operator fun invoke(scope: CoroutineScope): MediaMetadataCompat =
        (cachedData ?: PodcastAPIClient.getEpisodeDetail(podcastId, episodeId)).toMediaMetadata()
}
