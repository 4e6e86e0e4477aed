/*
 * Bridges the UI to PodcastService. It connects a MediaBrowserCompat on construction, builds a
 * MediaControllerCompat once connected, and forwards play, seek, speed and data-refresh requests
 * to the session as transport controls or custom commands. Session callbacks flow back into
 * LiveData fields (connection, playback state, now-playing metadata, errors), and those values
 * also feed the resume-position and seek calculations. Browsing goes through subscribe calls that
 * return the media id needed to unsubscribe later. Any method that touches mediaController must
 * wait until onConnected has run.
 */
package com.valsatec.android.podcast.service.media.client

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.util.Log
import com.valsatec.android.podcast.service.database.PodcastDatabaseProvider
import com.valsatec.android.podcast.service.media.server.MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS
import com.valsatec.android.podcast.service.media.server.PodcastService
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import com.valsatec.android.podcast.service.utils.isSameEpisode

/**
 * Used wherever the session reports no state, so observers and the position arithmetic never see
 * null.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
        .build()

/**
 * Used when nothing is loaded: it has an empty media id and a zero duration, and a zero duration
 * disables the end clamp in fastForward.
 */
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
        .build()

val DEFAULT_PLAY_SPEED: Float = 1.0f

/**
 * 调用方需要等待注册完成后再 play
 */
class PodcastServiceConnection(context: Context) {

    /**
     * Starts false and turns true only after onConnected has assigned mediaController, so
     * observers can gate playback calls on it.
     */
    val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    val playerFailure = MutableLiveData<PLAYER_ERROR>()
    val dataFetchFailure = MutableLiveData<DataFetchError>()
    val playbackState: MutableLiveData<PlaybackStateCompat> =
        MutableLiveData<PlaybackStateCompat>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    val nowPlaying: MutableLiveData<MediaMetadataCompat> =
        MutableLiveData<MediaMetadataCompat>().apply { postValue(NOTHING_PLAYING) }
    val playSpeedState: MutableLiveData<Float> =
        MutableLiveData<Float>().apply { postValue(DEFAULT_PLAY_SPEED) }
    private val database = PodcastDatabaseProvider.getDatabase(context)
    /**
     * Comes from the DAO. Until its query has produced a value, getResumePosition finds no record
     * and falls back to EMPTY_RECORD.
     */
    var episodePlayedRecords: LiveData<List<EpisodePlayedRecord>> = database.episodePlayedRecordsDao().getAll()

    /**
     * Must be declared before browser, because the MediaBrowserCompat constructor below takes it
     * and property initializers run in declaration order.
     */
    private val connectionCallback =
        ServiceConnectionCallback(context)
    /**
     * connect() starts an asynchronous bind, and the result arrives through connectionCallback.
     */
    private val browser = MediaBrowserCompat(
        context,
        ComponentName(context, PodcastService::class.java),
        connectionCallback,
        null
    ).also { it.connect() }


    /**
     * Assigned only in onConnected. Any read before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaController: MediaControllerCompat


    /**
     * Read on each access rather than cached, so it always follows the current mediaController.
     */
    private val transportControls2: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    /**
     * Toggles between pause and play. It does nothing unless the state is playing, buffering or
     * paused.
     */
    fun switchNowPlayingPlayState() {
        playbackState.value?.run {
            if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_BUFFERING ||
                state == PlaybackStateCompat.STATE_PAUSED) {
                this@PodcastServiceConnection.playbackState.value?.run {
                    if (state == PlaybackStateCompat.STATE_PLAYING
                        || state == PlaybackStateCompat.STATE_BUFFERING) {
                        // Buffering counts as playing, so a toggle during buffering pauses.
                        transportControls2.pause()
                    } else if (actions and PlaybackStateCompat.ACTION_PLAY != 0L
                        || (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state == PlaybackStateCompat.STATE_PAUSED)) {
                        // Reached only from paused. Play is sent when the session advertises
                        // ACTION_PLAY, or ACTION_PLAY_PAUSE while paused; otherwise nothing is
                        // sent.
                        transportControls2.play()
                    }
                }
            }

        }
    }

    /**
     * Plays a playlist by its parent media id. The extras carry the starting episode's media id
     * and the resume position within that episode.
     */
    fun playDiscoveryPlayListModule(parentMediaId: String, startEpisodePodcastId: String, startEpisodeId: String, startEpisodeDurationMillis: Long) {
        val transportControls = transportControls2
        val playBundle = Bundle()
        playBundle.putString("key_media_id", MediaIdUtil.generateMediaIdForEpisode(
                startEpisodePodcastId, startEpisodeId))
        playBundle.putLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, getResumePosition(startEpisodePodcastId, startEpisodeId, startEpisodeDurationMillis))

        transportControls.playFromMediaId(parentMediaId, playBundle)
    }

    /**
     * ignoreNowPlay is passed to the session unchanged in the extras under "key_ignore_now_play".
     */
    fun playEpisode(podcastId: String, episodeId: String, durationMillis: Long, ignoreNowPlay: Boolean = false) {
        val transportControls = transportControls2
        val mediaId = MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId)
        val playBundle = Bundle()
        playBundle.putLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, getResumePosition(podcastId, episodeId, durationMillis))
        playBundle.putBoolean("key_ignore_now_play", ignoreNowPlay)

        transportControls.playFromMediaId(mediaId, playBundle)
    }


    /**
     * Chooses where to resume an episode. If it is the now-playing episode, the live session
     * position is used; otherwise the saved record's progressMillis is used. Any result within the
     * last second of durationMillis becomes 0.
     */
    private fun getResumePosition(podcastId: String, episodeId: String, durationMillis: Long): Long {
        val currentNowPlaying = nowPlaying.value ?: NOTHING_PLAYING
        val currentPlaybackStatus = playbackState.value ?: EMPTY_PLAYBACK_STATE
        val currentRecord =  episodePlayedRecords.value?.firstOrNull{it.podcastId==podcastId && it.episodeId == episodeId} ?: EpisodePlayedRecord.EMPTY_RECORD
        val calculatedPlayPosition: Long = if (currentNowPlaying.isSameEpisode(podcastId, episodeId)) {
            if (currentPlaybackStatus.state == PlaybackStateCompat.STATE_PLAYING) {
                // Extrapolates from the last reported position. For example, position 10000
                // reported 4000 ms ago at speed 1.5 gives 10000 + 4000 × 1.5 = 16000.
                val timeDelta = SystemClock.elapsedRealtime() -
                        currentPlaybackStatus.lastPositionUpdateTime
                (currentPlaybackStatus.position + timeDelta * currentPlaybackStatus.playbackSpeed).toLong()
            } else {
                currentPlaybackStatus.position
            }
        } else {
            currentRecord.progressMillis
        }

        // With durationMillis 60000, a position of 59200 returns 0 while 58999 is kept. If
        // durationMillis is 0, every non-negative position returns 0.
        return if (calculatedPlayPosition >= durationMillis - 1000) {
            0L
        }else {
            calculatedPlayPosition
        }
    }

    /**
     * Forwarded to the session without clamping. fastForward and rewind clamp before calling it.
     */
    fun seekTo(position: Long) {
        transportControls2.seekTo(position)
    }
    fun fastForward(seconds: Int = DEFAULT_FAST_FORWARD_SECONDS) {
        // Uses the same extrapolation as getResumePosition. With no playback state, the jump
        // starts from 0.
        val currentPosition = playbackState.value?.let { playbackState ->
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() -
                    playbackState.lastPositionUpdateTime
                (playbackState.position +
                    timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
        } ?: 0L
        // The target is clamped to the metadata duration when it is known. For example,
        // 50000 + 15 s = 65000 becomes 60000 for a 60000 ms episode.
        val jumpPosition = currentPosition + seconds * 1000.toLong()
        // A missing or zero duration disables the upper clamp.
        val duration =
            nowPlaying.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
        seekTo(if (duration > 0 && jumpPosition > duration) duration else jumpPosition)
    }

    fun rewind(seconds: Int = DEFAULT_REWIND_SECONDS) {
        val currentPosition = playbackState.value?.let { playbackState ->
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() -
                    playbackState.lastPositionUpdateTime
                (playbackState.position +
                    timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
        } ?: 0L
        // The lower bound is 0: 10000 ms minus 15 s gives -5000, which is sent as 0.
        val jumpPosition = currentPosition - seconds * 1000.toLong()
        seekTo(if (jumpPosition >= 0) jumpPosition else 0L)
    }

    /**
     * Zero and negative rates are ignored. The rate is posted to playSpeedState right after the
     * command is sent, without waiting for the session to confirm it.
     */
    fun changePlaySpeed(rate: Float) {
        if (rate <= 0) return
        val bundle = Bundle()
        bundle.putFloat("key_play_speed_rate", rate)
        mediaController.sendCommand("media.session.CHANGE_PLAY_SPEED", bundle, null)
        playSpeedState.postValue(rate)
    }


    private inner class ServiceConnectionCallback(private val appContext: Context) :
        MediaBrowserCompat.ConnectionCallback() {

        override fun onConnected() {

            // The controller is assigned before isConnected is posted, so an observer woken by
            // true can already use it.
            mediaController = MediaControllerCompat(appContext, browser.sessionToken).apply {
                registerCallback(ControllerCallback())
            }
            isConnected.postValue(true)
        }

        /**
         * Suspension and failure only flip isConnected; mediaController keeps its last value.
         */
        override fun onConnectionSuspended() {

            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {

            isConnected.postValue(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {

        /**
         * A destroyed session is reported the same way as a suspended connection.
         */
        override fun onSessionDestroyed() {
            connectionCallback.onConnectionSuspended()

        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)

            // Maps custom session events onto the failure LiveData. Unlisted events are ignored
            // apart from the log below.
            event?.let {
                when (it) {
                    "media.session.PLAYER_ERROR_TYPE_REMOTE" -> {
                        playerFailure.postValue(PLAYER_ERROR.REMOTE)
                    }
                    "media.session.PLAYER_ERROR_TYPE_RENDER" -> {
                        playerFailure.postValue(PLAYER_ERROR.RENDER)
                    }
                    "media.session.PLAYER_ERROR_TYPE_SOURCE" -> {
                        playerFailure.postValue(PLAYER_ERROR.SOURCE)
                    }
                    "media.session.PLAYER_ERROR_TYPE_UNEXPECTED" -> {
                        playerFailure.postValue(PLAYER_ERROR.UNEXPECTED)
                    }
                    "media.session.DATA_FAIL" -> {
                        // The error arrives as a Serializable. as? turns anything that is not a
                        // Throwable into null instead of throwing.
                        val originError = extras?.getSerializable("key_media_error")
                        dataFetchFailure.postValue(
                            DataFetchError(
                                TYPE_DATA_FETCH_ERROR.DATA_FETCH_FAIL, originError as? Throwable,
                                extras?.getString("key_media_id")
                            )
                        )
                    }
                    "media.session.DATA_NO_NETWORK" -> {
                        // No throwable is sent for this event; only the media id of the failing
                        // request is reported, as subscriptionId.
                        dataFetchFailure.postValue(
                            DataFetchError(
                                TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE,
                                subscriptionId = extras?.getString("key_media_id")
                            )
                        )
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
            // Runs for every session event, whether or not it is an error.
            Log.d("Podcast", "[client] play error: $event $extras")

        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {

            // Null metadata, or metadata without a media id, is replaced by NOTHING_PLAYING so
            // readers always get a non-null value.
            val newForeData =
                if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) {
                    NOTHING_PLAYING
                } else {
                    metadata
                }
            nowPlaying.postValue(newForeData)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val newState = state ?: EMPTY_PLAYBACK_STATE
            // postValue delivers on the main thread later, so playbackState.value can lag just
            // after a change. If several posts happen before delivery, only the last one is kept.
            playbackState.postValue(newState)
        }

    }

    /**
     * Expects a media id returned by one of the subscribe methods, together with the same
     * callback.
     */
    fun unSubscribe(mediaId: String, callback: MediaBrowserCompat.SubscriptionCallback) {
        browser.unsubscribe(mediaId, callback)
    }

    fun deleteAllPlayRecords() {
        database.episodePlayedRecordsDao().deleteAll()
    }

    /**
     * Returns the generated media id so the caller can later pass it to unSubscribe.
     */
    fun subscribeEpisode(podcastId: String, episodeId: String, callback: MediaBrowserCompat.SubscriptionCallback) : String{
        val mediaId = MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId)
        browser.subscribe(mediaId, callback)
        return mediaId
    }



    /**
     * Asks the session to reload this episode's media id. It needs a connected controller.
     */
    fun refreshEpisode(podcastId: String, episodeId: String) {
        val bundle = Bundle()
        val mediaId = MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId)
        bundle.putString("key_media_id", mediaId)
        mediaController.sendCommand("media.session.DATA_REFRESH",
            bundle,
            null)
    }


    fun subscribePodcast(podcastId: String, callback: MediaBrowserCompat.SubscriptionCallback) : String{
        val bundle = Bundle()
        val mediaId = MediaIdUtil.generateMediaIdForPodcast(podcastId)
        browser.subscribe(mediaId, bundle, callback)
        return mediaId
    }
    /**
     * nextOffset is part of the media id, so each page is its own subscription and must be
     * unsubscribed by its own id.
     */
    fun loadmoreEpisodeForPodcast(podcastId: String, nextOffset: String, callback: MediaBrowserCompat.SubscriptionCallback) : String{
        val mediaId = MediaIdUtil.generateMediaIdForPodcast(podcastId, nextOffset)
        val bundle = Bundle()
        bundle.putString("key_page_next_offset", nextOffset)
        browser.subscribe(mediaId, bundle, callback)
        return mediaId
    }
    fun refreshPodcast(podcastId: String) {
        val bundle = Bundle()
        val mediaId = MediaIdUtil.generateMediaIdForPodcast(podcastId)
        bundle.putString("key_media_id", mediaId)
        mediaController.sendCommand("media.session.DATA_REFRESH",
            bundle,
            null)
    }

    fun search(
        keyword: String,
        offset: Int,
        callback: MediaBrowserCompat.SearchCallback
    ) {
        browser.search(keyword, bundleOf("key_page_next_offset" to offset), callback)
    }

    /**
     * Always subscribes the first discover page, index 0.
     */
    fun subscribeDiscover(callback: MediaBrowserCompat.SubscriptionCallback) : String {
        val mediaId = MediaIdUtil.generateMediaIdForDiscoverPage(0)
        browser.subscribe(mediaId, callback)
        return mediaId
    }
    fun refreshDiscover() {
        val bundle = Bundle()
        val mediaId = MediaIdUtil.generateMediaIdForDiscoverPage(0)
        bundle.putString("key_media_id", mediaId)
        mediaController.sendCommand("media.session.DATA_REFRESH",
            bundle,
            null)
    }

    /**
     * offset and pageSize go into both the media id and the extras, so each page range is a
     * separate subscription.
     */
    fun subscribePlayRecords(offset: Int, pageSize: Int, callback: MediaBrowserCompat.SubscriptionCallback) : String {
        val mediaId = MediaIdUtil.generateMediaIdForPlayRecords(offset, pageSize)
        val bundle = Bundle()
        bundle.putInt("key_page_next_offset", offset)
        bundle.putInt("key_page_size", pageSize)
        browser.subscribe(mediaId, bundle, callback)
        return mediaId
    }



    /**
     * Builds the same media id as subscribePlayRecords for the same offset and pageSize, so the
     * refresh targets that subscription.
     */
    fun refreshPlayRecords(offset: Int, pageSize: Int) {
        val bundle = Bundle()
        val mediaId = MediaIdUtil.generateMediaIdForPlayRecords(offset, pageSize)
        bundle.putString("key_media_id", mediaId)
        bundle.putInt("key_page_next_offset", offset)
        bundle.putInt("key_page_size", pageSize)
        mediaController.sendCommand("media.session.DATA_REFRESH",
            bundle,
            null)
    }
    companion object {
        @Volatile
        private var instance: PodcastServiceConnection? = null
        private const val defaultRewindSeconds = 15
        private const val defaultFastForwardSeconds = 15
        val DEFAULT_REWIND_SECONDS: Int
            get() = defaultRewindSeconds


        val DEFAULT_FAST_FORWARD_SECONDS: Int
            get() = defaultFastForwardSeconds

        /**
         * Uses double-checked locking around one shared instance built with the application
         * context. The public constructor can still create separate instances.
         */
        fun getInstance(context: Context): PodcastServiceConnection =
            instance ?: synchronized(this) {
                instance ?: PodcastServiceConnection(context.applicationContext).also { instance = it }
            }
    }


    /**
     * subscriptionId holds the media id taken from the event extras, when one is present.
     */
    data class DataFetchError(val type: TYPE_DATA_FETCH_ERROR, val error: Throwable? = null, val subscriptionId: String? = null)

    enum class PLAYER_ERROR {
        SOURCE, RENDER, UNEXPECTED, REMOTE
    }

    enum class TYPE_DATA_FETCH_ERROR {
        NETWORK_NOT_AVAILABLE, DATA_FETCH_FAIL
    }
}
