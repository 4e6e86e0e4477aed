/*
 * Turns a player's media item notifications into playlist analytics events. handleUpdates and
 * mediaItemUpdated record the current item and a state, then processState decides what to log from
 * that state, the last started item and the skip flag. An update logs completion for the last
 * started item. A start for a different item while no ad plays logs intent, preparing and started
 * events in that order. Call videoSkipped before the start it describes, because the started event
 * reads the flag and a logged start clears it.
 */
package com.dratemex.mobile.client.android.player

import android.os.SystemClock

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.analytics.events.player.UserIntentToPlayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Logs playlist instrumentation events for the media items of a player.
 */
@InternalApi
class PlaylistInstrumentationHandler(val player: VDMSPlayer) {

    @InternalApi
    enum class STATE {
        UNDEFINED,
        MEDIA_ITEM_UPDATED,
        MEDIA_ITEM_STARTED,
        MEDIA_ITEM_ENDED
    }

    private var lastStartedMediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var state = STATE.UNDEFINED
    private var videoSkipped = false


    /**
     * An update logs completion every time a last started item exists, even when the item did not
     * change.
     */
    private fun processState() {
        if (state == STATE.MEDIA_ITEM_UPDATED) {
            lastStartedMediaItem?.also { logVideoCompleted(it) }
        }
        // Only the start state logs here, so an update that brings a new item logs no start
        // events.
        if ( !player.isPlayingAd && isMediaItemChanged(lastStartedMediaItem, currentMediaItem)) {
            if (state == STATE.MEDIA_ITEM_STARTED) {
                logUserIntentToPlay(currentMediaItem)
                logVideoPreparing(currentMediaItem)
                logVideoStarted(currentMediaItem)
                // Remembering the item means a repeated start with the same id logs nothing more.
                lastStartedMediaItem = currentMediaItem
                // Cleared so the next item reads "continuous" unless videoSkipped(true) is called
                // again.
                videoSkipped = false
            }
        }
    }

    /**
     * The first item after null always counts as changed. After that, both identifiers must be
     * non-null and their ids must differ: ids "a" and "b" give true, while a null identifier gives
     * false.
     */
    private fun isMediaItemChanged(oldMediaItem: MediaItem<*, *, *, *, *, *>?, newMediaItem: MediaItem<*, *, *, *, *, *>?): Boolean {
        if (oldMediaItem == null && newMediaItem != null) return true
        return oldMediaItem != null
                && oldMediaItem.mediaItemIdentifier != null
                && newMediaItem != null
                && newMediaItem.mediaItemIdentifier != null
                && oldMediaItem.mediaItemIdentifier!!.id != (newMediaItem.mediaItemIdentifier!!.id)
    }

    private fun logUserIntentToPlay(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        player.logEvent(UserIntentToPlayEvent(mediaItem, player.currentBreakItem))
    }

    private fun logVideoCompleted(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        player.logEvent(VideoCompletedEvent(mediaItem, player.currentBreakItem, SystemClock.elapsedRealtime()))
    }

    private fun logVideoPreparing(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        player.logEvent(VideoPreparingEvent(mediaItem, player.currentBreakItem, SystemClock.elapsedRealtime(), player.playWhenReady))
    }

    private fun logVideoStarted(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // The last field is "skip" when videoSkipped(true) came before this start, otherwise
        // "continuous".
        player.logEvent(VideoStartedEvent(mediaItem, player.currentBreakItem,
                player.durationMs,
                SystemClock.elapsedRealtime(),
                player.currentIndicatedBitRateBps,
                player.currentObservedBitRateBps,
                player.maxBitrateBps,
                if(videoSkipped) "skip" else "continuous"))
    }

    fun handleUpdates(mediaItemStar: MediaItem<*, *, *, *, *, *>?) {
        state = STATE.MEDIA_ITEM_STARTED
        currentMediaItem = mediaItemStar
        processState()
    }

    fun mediaItemUpdated(mediaItemStar: MediaItem<*, *, *, *, *, *>) {
        state = STATE.MEDIA_ITEM_UPDATED
        currentMediaItem = mediaItemStar
        processState()
    }

    fun videoSkipped(skip: Boolean) {
        videoSkipped = skip
    }
}
