/*
 * Connects an ExoPlayer MediaSessionConnector to a given MediaSessionCompat and installs a default
 * queue navigator that describes timeline windows using one fixed media item's id, title and
 * description. Callers then attach a player and an optional playback preparer through pass-through
 * setters, and setTimelineQueueNavigator replaces the default navigator on the same connector.
 */
package com.dratemex.mobile.client.android.player.extensions

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * This class is used to supply the media item's metadata to the mediaSession
 */
@InternalApi
class MediaSessionConnectorWrapper(
    mediaItemStar: MediaItem<*, *, *, *, *, *>,
    mediaSession: MediaSessionCompat
) {

    /**
     * Declared before the init block, and Kotlin runs initializers and init blocks in declaration
     * order, so this is already built when the connector receives it.
     */
    private val timelineNavigator: MediaItemQueueNavigator =
        MediaItemQueueNavigator(mediaSession, mediaItemStar)
    private val mediaSessionConnector: MediaSessionConnector

    val mediaSession: MediaSessionCompat?
        get() = mediaSessionConnector.mediaSession

    init {
        this.mediaSessionConnector = MediaSessionConnector(mediaSession)
        mediaSessionConnector.setQueueNavigator(timelineNavigator)
    }

    fun setPlaybackPreparer(playbackPreparer: MediaSessionConnector.PlaybackPreparer?) {
        mediaSessionConnector.setPlaybackPreparer(playbackPreparer)
    }

    fun setPlayer(player: Player?) {
        mediaSessionConnector.setPlayer(player)
    }

    fun setTimelineQueueNavigator(queueNavigator: TimelineQueueNavigator?) {
        mediaSessionConnector.setQueueNavigator(queueNavigator)
    }

    /**
     * Ignores the player and windowIndex, so every queue entry reports the same media item; title
     * and description are null when the item has no metadata.
     */
    private inner class MediaItemQueueNavigator(
        mediaSessionCompat: MediaSessionCompat,
        private val mediaItem: MediaItem<*, *, *, *, *, *>
    ) :
        TimelineQueueNavigator(mediaSessionCompat) {

        override fun getMediaDescription(player: Player, windowIndex: Int):
                MediaDescriptionCompat {
            // An empty Bundle is attached, so the description always carries extras, even with no
            // entries.
            val extras = Bundle()
            return MediaDescriptionCompat.Builder()
                .setMediaId(mediaItem.id)
                .setTitle(mediaItem.metaData?.title)
                .setDescription(mediaItem.metaData?.description)
                .setExtras(extras)
                .build()
        }
    }
}
