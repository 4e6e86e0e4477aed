/*
 * Keeps media items in memory, keyed by media ids built by MediaIdUtil, filled from discovery
 * modules and podcasts and read back by id. A later put for the same id replaces the earlier list.
 */
package com.valsatec.android.podcast.service.rawdata

import android.support.v4.media.MediaBrowserCompat
import com.valsatec.android.podcast.service.rawdata.model.DiscoveryModule
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.rawdata.model.Podcast
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import java.util.concurrent.ConcurrentHashMap

class PodcastCache {

    private val mediaItemsById: ConcurrentHashMap<String, List<MediaBrowserCompat.MediaItem>> = ConcurrentHashMap()

    /**
     * Returns null for an id that was never stored.
     */
    operator fun get(mediaId: String): List<MediaBrowserCompat.MediaItem>? {
        return mediaItemsById[mediaId]
    }

    fun putDiscoverModules(discoveryModules: List<DiscoveryModule>) {
        discoveryModules.forEach { module ->
            if (module.type == DiscoveryModule.ModuleType.PLAYLIST) {
                module.episodesResult?.episodes?.let { episodes ->
                    mediaItemsById[MediaIdUtil.generateMediaIdForDiscoverPlayList(
                        module.moduleIndex, module.id)] = episodes.toMutableList()
                    // Each playlist episode is also stored under its own id, so it can be found
                    // without the playlist.
                    episodes.forEach { episode ->
                        putEpisode(episode)
                    }
                }
            }
        }
    }

    fun putEpisode(episode: Episode) {
        mediaItemsById[MediaIdUtil.generateMediaIdForEpisode(episode.podcastId, episode.id)] = mutableListOf(episode)
    }

    /**
     * Caches only the episodes, each under its own id; no entry is made for the podcast itself.
     */
    fun putPodcast(podcast: Podcast) {
        val episodes = podcast.episodesResult?.episodes
        episodes?.forEach { episode ->
            mediaItemsById[MediaIdUtil.generateMediaIdForEpisode(episode.podcastId, episode.id)] = mutableListOf(episode)
        }
    }

}
