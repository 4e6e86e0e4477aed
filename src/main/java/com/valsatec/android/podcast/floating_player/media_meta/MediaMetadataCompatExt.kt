/*
 * Reads the metadata's media ID, splits it with MediaIdUtil.getDataIds, and exposes the first part
 * as podcastId and the second as episodeId.
 */
package com.valsatec.android.podcast.floating_player.media_meta

import android.support.v4.media.MediaMetadataCompat
import com.valsatec.android.podcast.service.utils.MediaIdUtil

val MediaMetadataCompat.podcastId: String
    get(){
        // Throws if no media ID is set.
        val mediaId = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
        return MediaIdUtil.getDataIds(mediaId)[0]
    }

val MediaMetadataCompat.episodeId: String
    get(){
        val mediaId = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
        return MediaIdUtil.getDataIds(mediaId)[1]
    }
