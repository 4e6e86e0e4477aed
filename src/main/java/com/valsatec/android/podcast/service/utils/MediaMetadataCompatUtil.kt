package com.valsatec.android.podcast.service.utils

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.valsatec.android.podcast.service.rawdata.model.Episode

/**
 * True when this metadata is the given episode of the given podcast.
 */
fun MediaMetadataCompat.isSameEpisode(podcastId: String, episodeId: String): Boolean =
    getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId)

fun MediaMetadataCompat.isSameEpisode(episode: Episode): Boolean = isSameEpisode(episode.podcastId, episode.id)

/**
 * One source for the whole playlist, in order, each item read from its media uri.
 */
fun List<MediaMetadataCompat>.toMediaSource(dataSourceFactory: DataSource.Factory): ConcatenatingMediaSource {
    val concatenatingMediaSource = ConcatenatingMediaSource()
    forEach { metadata ->
        val mediaItem = MediaItem.Builder()
            .setMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: "")
            .setUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI) ?: "")
            .build()
        concatenatingMediaSource.addMediaSource(
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        )
    }
    return concatenatingMediaSource
}

/**
 * A missing address gives the empty uri.
 */
fun toUri(uriString: String?): Uri = if (uriString == null) Uri.EMPTY else Uri.parse(uriString)
