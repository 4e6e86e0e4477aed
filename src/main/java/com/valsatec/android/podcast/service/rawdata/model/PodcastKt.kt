/*
 * Converts a Podcast into a player metadata list and into the core PCTPodcast model.
 */
package com.valsatec.android.podcast.service.rawdata.model

import android.support.v4.media.MediaMetadataCompat
import com.valsatec.android.podcast.core.model.PCTPodcast

fun Podcast.toMediaMetadataForPlayer() : List<MediaMetadataCompat> {
    return ArrayList<MediaMetadataCompat>().apply {
        episodesResult?.run {
            // Episodes are added in reverse order
            for(index in episodes.size - 1 downTo 0) {
                add(episodes[index].toMediaMetadata())
            }
        }
    }
}

fun Podcast.toPCTPodcast(): PCTPodcast {
    return PCTPodcast(id, title, artistName, cover, description)
}
