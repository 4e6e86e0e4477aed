/*
 * Converts a DiscoveryModule into player metadata or into the core channel and playlist models;
 * the JvmName sets the Java-facing class name for these extension functions.
 */
@file:JvmName("DiscoveryModuleKt")

package com.valsatec.android.podcast.service.rawdata.model

import android.support.v4.media.MediaMetadataCompat
import com.valsatec.android.podcast.core.model.PCTDiscoverChannelModule
import com.valsatec.android.podcast.core.model.PCTDiscoverPlaylistModule

fun DiscoveryModule.toMediaMetadataForPlayer(): List<MediaMetadataCompat> {
    val episodes = mutableListOf<MediaMetadataCompat>()
    // A channel or unknown module has no episodesResult, so it yields an empty list rather than
    // failing.
    this.episodesResult?.episodes?.forEach { episode ->
        episodes.add(episode.toMediaMetadata())
    }
    return episodes
}


fun DiscoveryModule.toPCTDiscoverChannelModule() : PCTDiscoverChannelModule {
    // Calling this on a playlist module still works, because its null podcastResult gives an empty
    // podcast list.
    return PCTDiscoverChannelModule(
        id,
        title,
        podcastResult?.podcasts?.map {
            it.toPCTPodcast()
        } ?: emptyList()
    )
}

fun DiscoveryModule.toPCTDiscoverPlaylistModule() : PCTDiscoverPlaylistModule {
    return PCTDiscoverPlaylistModule(
        id,
        title,
        episodesResult?.episodes?.map {
            it.toPCTEpisode()
        } ?: emptyList()
    )
}
