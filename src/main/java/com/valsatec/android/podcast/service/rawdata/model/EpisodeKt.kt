/*
 * Converts a parsed Episode into the two forms other layers consume: MediaMetadataCompat for the
 * media session and player, and the core PCTEpisode model. Both read podcastId, podcastTitle and
 * podcastCover, which Podcast's JSON constructor copies onto each episode. Both use the podcast's
 * cover when the episode has none.
 */
package com.valsatec.android.podcast.service.rawdata.model

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.valsatec.android.podcast.core.model.PCTEpisode
import com.valsatec.android.podcast.service.utils.MediaIdUtil

fun Episode.toMediaMetadata(): MediaMetadataCompat {
    return with(MediaMetadataCompat.Builder()){
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaIdUtil.generateMediaIdForEpisode(podcastId, id))
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM, podcastTitle ?: "")
        putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audioUrl)
        putLong("METADATA_KEY_FLAGS", 2L)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, podcastTitle ?: artistName)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description)
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, cover ?: podcastCover)
        // Every episode is reported as not downloaded, whatever its actual state.
        putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)
        build()
    }
}

fun Episode.toPCTEpisode(): PCTEpisode {
    // A null podcast title or artist name becomes an empty string for the core model.
    return PCTEpisode(podcastId, id, title, description, cover ?: podcastCover, podcastTitle ?: "", artistName ?: "")
}
