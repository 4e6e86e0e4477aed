/*
 * Turns placeholder playlist entries into playable ExoPlayer items, either one at a time or the
 * whole list at once. A main-thread handler runs a position check once per second, starting after
 * the first position discontinuity or timeline change. When under five seconds remain in a
 * non-live, non-ad item, it copies ad-related state to the next entry and resolves that entry
 * ahead of time. resolve() logs a request event and gets a PAL nonce on the coroutine scope, then
 * asks the entry's delegate for the real item; handleResolvedItems() adds the result to the
 * player. Skip and jump calls store a pending item and position there, which the response path
 * applies with a seek; release() stops the loop, the listener, the request and the scope.
 */
package com.dratemex.mobile.client.android.player

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem.AdsConfiguration
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.events.player.VideoRequestEvent
import com.dratemex.mobile.client.android.commondatautils.PalConstants
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.AdsPlayerInfo
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.NonceString
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.WrapperType
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalRequestBuilderParams
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil
import com.dratemex.mobile.client.android.player.extensions.AbstractEventListener
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.safePost

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Class for resolving placeholder media items to playable ones
 *
 * @property exoPlayer Exo player instance that resolver is running on
 * @property videoAPITelemetryListener listener for telemetry calls
 * @property vdmsPlayerImpl instance of vdms player implementation used to log video request events
 *              and to read the current break item
 */
@InternalApi
class MediaItemResolver(val vdmsPlayerImpl: VDMSPlayerImpl,
                        val exoPlayer: ExoPlayer,
                        val videoAPITelemetryListener: VideoAPITelemetryListener<*>,
                        val mediaItemResponseListener: MediaItemResponseListener,
                        val playbackEventListener: PlaybackEventListener,
                        val mediaItemList: List<MediaItem<*, *, *, *, *, *>>,
                        val task: CoroutineScope,
                        val palManagerWrapper: PalManagerWrapper) : MediaItemResponseCallback {

    companion object {
        /**
         * Resolution of the next entry starts once less than 5000 ms of the current item remain.
         */
        private val preloadThresholdMs = TimeUnit.SECONDS.toMillis(5)
        /**
         * The position check reposts itself every 1000 ms.
         */
        private val checkIntervalMs = TimeUnit.SECONDS.toMillis(1)
    }

    /**
     * Posting to the main looper keeps the periodic check on the main thread, where the player is
     * read.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only the latest request is kept, so each resolve overwrites it; release() cancels whichever
     * one is held.
     */
    private var currentRequest: MediaItemRequest? = null
    /**
     * Set by handleResolvedItems to the requested index, whether or not the load succeeded; it is
     * -1 until the first response. Preloading is gated on it: with current index 3 and loadedIndex
     * 4, the entry ahead already counts as loaded and nothing is requested.
     */
    private var loadedIndex = -1
    /**
     * Index of an in-flight preload, which stops the one-second ticks from requesting the same
     * entry twice. It is cleared when the response for that index arrives.
     */
    private var preloadingIndex = -1
    /**
     * Non-null after a jump or skip; the single-item response path then seeks to the new item and
     * clears this pair.
     */
    private var pendingMediaItem: MediaItem<*, *, *, *, *, *>? = null
    /**
     * Start position for the pending item; -1 means none.
     */
    private var pendingPositionMs = -1L
    private val positionCheckRunnable = PositionCheckRunnable()
    private val playerEventListener = PlayerEventListener()

    private inner class PositionCheckRunnable : SafeRunnable() {

        // Runtime exceptions from the check are swallowed so the repost below still runs;
        // otherwise one failure would end the periodic loop.
        override fun safeRun() {
            val player = exoPlayer
            try {
                checkAndResolveNext(player)
            } catch (e: RuntimeException) {
                // Ignore runtime exceptions
            }
            // Only removeCallbacks, in release() or schedulePositionCheck(), stops this
            // self-rescheduling.
            handler.postDelayed(positionCheckRunnable, checkIntervalMs)
        }

        private fun checkAndResolveNext(player: ExoPlayer) {
            val currentIndex = player.currentMediaItemIndex

            // Remaining time is meaningless when the duration is unknown, during an ad, or for a
            // live item, so those cases are skipped.
            if (player.duration != C.TIME_UNSET && !player.isPlayingAd && !player.isCurrentMediaItemLive) {
                // Example: duration 60000 and position 56500 leave 3500 ms, below the 5000 ms
                // threshold, so the next entry is considered.
                val remainingPlayTime = player.duration - player.currentPosition
                if (remainingPlayTime < preloadThresholdMs && loadedIndex <= currentIndex) {
                    val nextIndex = findNextIndex()

                    // findNextIndex() returns -1 for the last entry or when the current item is
                    // not in mediaItemList.
                    if (nextIndex != -1 && nextIndex != preloadingIndex) {
                        // Assumes the player's playlist index lines up with the same index in
                        // mediaItemList.
                        val currentMediaItem = mediaItemList[currentIndex]
                        val nextMediaItem = mediaItemList[nextIndex]
                        // Copied before resolve() so the PAL parameters built from the next entry
                        // reflect the current player state.
                        copyAdsState(currentMediaItem, nextMediaItem)
                        // Set before resolving so the next tick sees this index as in flight.
                        preloadingIndex = nextIndex
                        Log.d("MediaItemResolver", "resolving item $nextIndex id= " + mediaItemList[nextIndex].exoMediaId)
                        resolve(nextIndex)
                    }
                }
            }
        }
    }

    /**
     * Mute and autoplay are copied only if the current item has them set; container height and
     * width are copied in every case.
     */
    private fun copyAdsState(currentMediaItem: MediaItem<*, *, *, *, *, *>, nextMediaItem: MediaItem<*, *, *, *, *, *>) {
        // Carry the mute, autoplay and container size state over to the next item
        if (MediaItemPalUtil.containMuteState(currentMediaItem)) {
            MediaItemPalUtil.setMuteState(nextMediaItem, MediaItemPalUtil.getMuteState(currentMediaItem))
        }

        if (MediaItemPalUtil.containAutoPlayState(currentMediaItem)) {
            MediaItemPalUtil.setAutoPlayState(nextMediaItem, MediaItemPalUtil.getAutoPlayState(currentMediaItem))
        }

        nextMediaItem.containerHeight = currentMediaItem.containerHeight
        nextMediaItem.containerWidth = currentMediaItem.containerWidth

    }

    /**
     * Both callbacks restart the check loop at once. The listener is attached in init and detached
     * in release().
     */
    private inner class PlayerEventListener : AbstractEventListener() {

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo,
                                             newPosition: Player.PositionInfo,
                                             reason: Int) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            schedulePositionCheck()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            schedulePositionCheck()
        }
    }

    /**
     * Gathers the item's autoplay, mute and container size into the shape the PAL parameters are
     * built from.
     */
    private fun buildAdsPlayerInfo(mediaItem: MediaItem<*, *, *, *, *, *>): AdsPlayerInfo {
        return AdsPlayerInfo(MediaItemPalUtil.getAutoPlayState(mediaItem),
                MediaItemPalUtil.getMuteState(mediaItem),
                mediaItem.containerHeight,
                mediaItem.containerWidth)

    }

    /**
     * exoMediaId must be non-null, or the !! throws. An ads configuration is attached only when
     * the item has an ad tag URI.
     */
    private fun toExoMediaItem(mediaItem: MediaItem<*, *, *, *, *, *>): com.google.android.exoplayer2.MediaItem {
        val exoMediaItemBuilder = com.google.android.exoplayer2.MediaItem
                .Builder()
                .setMediaId(mediaItem.exoMediaId!!)
                .setUri(mediaItem.source.streamingUrl)

        val adTagUri = mediaItem.adTagUri
        if (adTagUri != null) {
            exoMediaItemBuilder.setAdsConfiguration(AdsConfiguration.Builder(Uri.parse(adTagUri)).build())
        }

        return exoMediaItemBuilder.build()
    }

    /**
     * Converts each entry in order, so indexes match the input list.
     */
    private fun toExoMediaItems(mediaItemList: List<MediaItem<*, *, *, *, *, *>>): List<com.google.android.exoplayer2.MediaItem> {
        val list = ArrayList<com.google.android.exoplayer2.MediaItem>(mediaItemList.size)
        mediaItemList.forEach { list.add(toExoMediaItem(it)) }
        return list
    }

    /**
     * Combines fixed descriptor and identification values with the player type, pixel size,
     * autoplay and mute state from adsPlayerInfo.
     */
    private fun buildPalRequestParams(adsPlayerInfo: AdsPlayerInfo): PalRequestBuilderParams {
        return PalRequestBuilderParams(PalConstants.DescURL.value,
                "1.4.9-ExamplePartner1",
                "ExamplePartner1",
                "10.10.3",
                adsPlayerInfo.playerType,
                "10.10.3",
                "",
                adsPlayerInfo.playerHeightPixels,
                adsPlayerInfo.playerWidthPixels,
                adsPlayerInfo.autoPlay,
                adsPlayerInfo.muteState)
    }

    private fun createPalRequestParams(mediaItem: MediaItem<*, *, *, *, *, *>): PalRequestBuilderParams {
        val adsPlayerInfo = buildAdsPlayerInfo(mediaItem)
        return buildPalRequestParams(adsPlayerInfo)
    }

    /**
     * Suspends the coroutine started by resolve() until the PAL wrapper calls back; latency is
     * measured from just before the request.
     */
    private suspend fun fetchNonceString(mediaItem: MediaItem<*, *, *, *, *, *>, palRequestBuilderParams: PalRequestBuilderParams): NonceString {
        val startNonceLatencyTime = System.currentTimeMillis()
       // The continuation is resumed once on either path. A failure resumes with
       // NonceString.Not_Available instead of throwing, so resolve() always goes on to the media
       // request.
       return suspendCoroutine {continuation ->
            this.palManagerWrapper.createNonceString(palRequestBuilderParams,
                    { nonceString ->
                        val nonceLatencyTime = System.currentTimeMillis() - startNonceLatencyTime
                        continuation.resume(nonceString)
                        // Only the success path records the nonce latency and may mark PAL as
                        // initialised on the item.
                        setNonceInitTime(mediaItem, nonceLatencyTime)
                        markPalInitialized(mediaItem)
                    },
                    {
                        val exception = it.message?: "Nonce Exception String null"
                        // On failure the item gets a fixed PAL init value and error code before
                        // the coroutine resumes.
                        setPalStatus(mediaItem, 2, "904")
                        continuation.resume(NonceString.Not_Available)
                        Log.e("MediaItemResolver", "Nonce generation failed: $exception")
                    })
        }

    }

    private fun setNonceInitTime(mediaItem: MediaItem<*, *, *, *, *, *>, nonceManagerInitTimeMS: Long) {
        MediaItemPalUtil.setNonceInitTimeMs(mediaItem, nonceManagerInitTimeMS)
    }

    private fun setPalStatus(mediaItem: MediaItem<*, *, *, *, *, *>,
                             palInit: Int, palErr: String) {
        MediaItemPalUtil.setPalInit(mediaItem, palInit)
        MediaItemPalUtil.setPalError(mediaItem, palErr)
    }

     /**
      * With a NO_OP PAL wrapper the init flag is left unset.
      */
     internal fun markPalInitialized(mediaItem: MediaItem<*, *, *, *, *, *>) {
        if (NonceString.palManagerWrapperType != WrapperType.NO_OP)
            MediaItemPalUtil.setPalInit(mediaItem, 1)
    }

    /**
     * Removing first stops a second copy of the runnable from being queued; each copy would repost
     * itself and multiply the check rate.
     */
    private fun schedulePositionCheck() {
        handler.removeCallbacks(positionCheckRunnable)
        handler.safePost(positionCheckRunnable)
    }

    /**
     * Instead of surfacing the exception, an empty ExoPlayer item is appended to the end of the
     * player's playlist.
     */
    override fun error(exception: RuntimeException?) {
        exoPlayer.addMediaItem(com.google.android.exoplayer2.MediaItem.EMPTY)
    }

    /**
     * Resolves the playlist entry that matches the given media item
     *
     * @param mediaItem with resolved values
     */
    override fun update(mediaItem: MediaItem<out Break<*>, out Source<*>, *, out MediaItemDelegate<*, *, *>, *, out AdsDelegate<*>>?) {
        // Matching is by exoMediaId, and every matching entry is resolved. A null argument matches
        // entries whose exoMediaId is null.
        mediaItemList.forEachIndexed{ index, itemToUpdate ->
            if(mediaItem?.exoMediaId == itemToUpdate.exoMediaId)
            {
                if(index < mediaItemList.size)
                {
                    resolve(index)
                }
            }
        }
    }

    /**
     * Resolves the playlist entry that follows the given media item
     *
     * @param mediaItem to skip
     */
    override fun skip(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Resolves the entry after each match; a match on the last entry does nothing.
        mediaItemList.forEachIndexed{ index, itemToUpdate ->
            if(mediaItem?.exoMediaId == itemToUpdate.exoMediaId)
            {
                if((index+1)  < mediaItemList.size)
                {
                    resolve(index+1)
                }
            }
        }
    }

    /**
     * Stop the position checks, cancel any currently running request and cancel the coroutine scope.
     */
    fun release() {
        // Order matters: stop the loop and detach the listener so no new checks start, cancel the
        // pending request, then cancel the scope so suspended nonce waits end. Later launches on
        // the cancelled scope do not run their bodies.
        Log.d("MediaItemResolver", "release")
        handler.removeCallbacks(positionCheckRunnable)
        exoPlayer.removeListener(playerEventListener)
        currentRequest?.cancel()
        currentRequest = null
        task.cancel()
    }

    /**
     * Attempt to jump video at some random place within playlist and check the status of method call.
     *
     * Possible error codes:
     *
     * CALL_WAS_SUCCESSFUL - everything looks good, calling seekTo should be safe
     * ITEM_OUTSIDE_PLAYLIST - item is outside media play list, calling seekTo would be invalid
     */
    fun jumpToVideo(position: Int, initialPlaybackPositionMs: Long): JumpToVideoStatus {
        // Valid positions are 0 to size-1; with 10 entries, position 10 returns
        // ITEM_OUTSIDE_PLAYLIST without any request.
        return if (position < mediaItemList.size && position >= 0) {
            resolveWholePlaylist(position, initialPlaybackPositionMs)
            JumpToVideoStatus(true, JumpToVideoStatus.StatusDetail.CALL_WAS_SUCCESSFUL)
        } else {
            JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.ITEM_OUTSIDE_PLAYLIST)
        }
    }

    /**
     * Get the media item currently loaded
     */
    fun loadedMediaItem(): MediaItem<*, *, *, *, *, *>? {
        // Returns null before any response has arrived.
        return if (loadedIndex != -1 && loadedIndex < mediaItemList.size) {
            mediaItemList[loadedIndex]
        } else {
            null
        }
    }

    /**
     * Find media item to be resolved at given index and propagate it to player
     */
    fun resolve(videoIndex: Int) {
        // -1 is the not-found value that findNextIndex() and findPreviousIndex() return.
        if (videoIndex < mediaItemList.size && videoIndex != -1) {
            // The request event is logged at once, before the asynchronous nonce and media
            // requests.
            vdmsPlayerImpl.logEvent(VideoRequestEvent(mediaItemList[videoIndex], vdmsPlayerImpl.currentBreakItem,videoIndex))

            task.launch {
                val mediaItem = mediaItemList[videoIndex]
                val palRequestBuilderParams = createPalRequestParams(mediaItem)
                val nonce = fetchNonceString(mediaItem, palRequestBuilderParams)
                // Only a non-empty nonce is stored on the item; the media request goes ahead
                // either way.
                if(nonce.nonceString.isNotEmpty()) {
                    MediaItemPalUtil.setNonceValue(mediaItem, nonce.nonceString)
                }
                // Without a mediaItemDelegate, currentRequest becomes null and no response is ever
                // handled. The lambda parameter shadows the mediaItemList property.
                currentRequest = mediaItem.mediaItemDelegate?.getMediaItem(videoAPITelemetryListener, mediaItem) { mediaItemList ->
                    handleResolvedItems(mediaItem, mediaItemList, videoIndex)
                }
            }
        } else {
            Log.d("MediaItemResolver", "videoIndex out of range")
        }
    }

    /**
     * Callback for both single-entry and whole-playlist requests; an empty result or a single item
     * without a source is reported as a load error.
     */
    private fun handleResolvedItems(originalMediaItem: MediaItem<*, *, *, *, *, *>, argMediaItemsList: List<MediaItem<*, *, *, *, *, *>>, videoPosition: Int) {
        loadedIndex = videoPosition
        if (videoPosition == preloadingIndex) preloadingIndex = -1
        // Later steps read this copy, so changes the delegate makes to its returned list do not
        // affect them.
        val list = argMediaItemsList.toList() // Work on a copy of the returned list

        if (list.isEmpty()) {
            Log.d("MediaItemResolver", "Media Item returned empty")
            mediaItemResponseListener.onLoadError(originalMediaItem, WeakReference(this))
        } else if (list.size == 1) {
            val mediaItem = list[0]
            if (mediaItem.source == null) {
                mediaItemResponseListener.onLoadError(originalMediaItem, WeakReference(this))
            } else {
                Log.d("MediaItemResolver", "onSuccess resolved media item exoMediaId= ${mediaItem.exoMediaId}")
                if(pendingMediaItem != null) {
                    // Inserting at loadedIndex shifts later player items down by one; the seek
                    // then moves playback to the stored position.
                    exoPlayer.addMediaItem(loadedIndex, toExoMediaItem(mediaItem))
                    exoPlayer.seekTo(loadedIndex, pendingPositionMs)
                    pendingMediaItem = null
                    pendingPositionMs = -1L
                } else {
                    exoPlayer.addMediaItem(loadedIndex,toExoMediaItem(mediaItem))
                }

                mediaItemResponseListener.onLoadSuccess(mediaItem)
            }
        } else {
            Log.d("MediaItemResolver", "onSuccess list of media items")
            // Several items replace the player's whole playlist and start at loadedIndex. The
            // returned list must cover that index: with 5 items and position 2, the third item
            // plays and is reported.
            exoPlayer.setMediaItems(toExoMediaItems(list), loadedIndex, pendingPositionMs)
            mediaItemResponseListener.onLoadSuccess(list[loadedIndex])
            pendingMediaItem = null
            pendingPositionMs = -1L
        }
    }

    /**
     * Resolve all items in a playlist.
     */
    fun resolveWholePlaylist(position: Int, initialPlaybackPositionMs: Long) {
        // Only the upper bound is checked here; jumpToVideo() also rejects negatives.
        if (position < mediaItemList.size) {
            // All ids are sent so the delegate can return the full resolved playlist in one
            // response.
            val mediaIdList = mediaItemList.map { it.exoMediaId }
            vdmsPlayerImpl.logEvent(VideoRequestEvent(mediaItemList[position], vdmsPlayerImpl.currentBreakItem, position))

            task.launch {
                val mediaItem = mediaItemList[position]
                currentRequest = mediaItem.mediaItemDelegate?.getMediaItemList(videoAPITelemetryListener, mediaItem, mediaIdList) { mediaItemList ->
                    handleResolvedItems(mediaItem, mediaItemList, position)
                }
            }
            // remember the item and the start position to apply once the items are resolved
            pendingMediaItem = mediaItemList[position]
            // Read by handleResolvedItems when the response arrives.
            pendingPositionMs = initialPlaybackPositionMs
        }
    }

    /**
     * Move to next Video
     */
    fun skipToNextVideo(positionMs: Long) {
        // The pending pair makes the single-item response seek to the new item at positionMs.
        val nextIndex = findNextIndex()
        if (nextIndex < mediaItemList.size && nextIndex != -1) {
            pendingMediaItem = mediaItemList[nextIndex]
            pendingPositionMs = positionMs
            resolve(nextIndex)
        }
    }

    /**
     * Move to previous Video
     */
    fun skipToPreviousVideo(positionMs: Long) {
        // At the first item, max(0, …) yields 0, so the current entry is requested again.
        val previousIndex = findPreviousIndex()
        if (previousIndex < mediaItemList.size && previousIndex != -1) {
            pendingMediaItem = mediaItemList[previousIndex]
            pendingPositionMs = positionMs
            resolve(previousIndex)
        }
    }

    private fun findPreviousIndex(): Int {
        val currentMediaItem = exoPlayer.currentMediaItem
        // The lookup is only a membership test: -1 is returned unless some entry has the player's
        // current media id.
        mediaItemList.find { it.exoMediaId == currentMediaItem?.mediaId } ?: return -1
        return kotlin.math.max(0, exoPlayer.currentMediaItemIndex - 1)
    }

    private fun findNextIndex(): Int {
        val currentMediaItem = exoPlayer.currentMediaItem
        mediaItemList.find { it.exoMediaId == currentMediaItem?.mediaId } ?: return -1
        // Example: with 4 entries and current index 3, index 4 is out of range, so -1.
        return if (exoPlayer.currentMediaItemIndex + 1 < mediaItemList.size) exoPlayer.currentMediaItemIndex + 1 else -1
    }

    init {
        // Only the listener is attached here; the position-check loop waits for the first
        // discontinuity or timeline change.
        exoPlayer.addListener(playerEventListener)
    }

}
