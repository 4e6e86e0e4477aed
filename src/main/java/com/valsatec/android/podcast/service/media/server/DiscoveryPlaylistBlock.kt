/*
 * Loads one discovery module and turns its first entry into player metadata. The class is itself a
 * suspending function of a coroutine scope, so it can be handed straight to a coroutine builder.
 */
package com.valsatec.android.podcast.service.media.server

import android.support.v4.media.MediaMetadataCompat

import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.model.toMediaMetadataForPlayer

import kotlinx.coroutines.CoroutineScope

class DiscoveryPlaylistBlock(
    private val moduleIndex: String
) : suspend (CoroutineScope) -> List<MediaMetadataCompat>? {

    /**
     * moduleIndex must parse as an integer, or toInt throws. A null response or an empty module
     * list yields null. The scope argument is unused.
     */
    override suspend operator fun invoke(scope: CoroutineScope): List<MediaMetadataCompat>? =
        PodcastAPIClient.getDiscovery(moduleIndex.toInt())
            ?.getOrNull(0)?.toMediaMetadataForPlayer()

}
