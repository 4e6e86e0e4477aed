/*
 * Runs a media browser service that plays podcast episodes through ExoPlayer and serves browse and
 * search requests. onLoadChildren maps a parent media id's type to a fetch on the IO dispatcher,
 * stores the result in podcastCache and sends it back; failures raise a DATA_FAIL session event
 * and a null result. Playback requests arrive through MediaSessionConnector at PlaybackPreparer,
 * which builds a playlist from the cache or the API and prepares or seeks the player.
 * PlayerEventListener follows player state to show the notification, track progress and write
 * played records to the database. The playlist, lastItem, lastPlayProgressMillis,
 * shouldForcePrepare and isPlaying fields are shared across these paths, and every lateinit field
 * is only usable after onCreate.
 */
package com.valsatec.android.podcast.service.media.server

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.Util
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.utils.ConnectivityUtil
import com.valsatec.android.podcast.service.R
import com.valsatec.android.podcast.service.database.PodcastDatabase
import com.valsatec.android.podcast.service.database.PodcastDatabaseProvider
import com.valsatec.android.podcast.service.media.client.NOTHING_PLAYING
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.playrecord.model.EpisodePlayedRecord
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.service.rawdata.PodcastCache
import com.valsatec.android.podcast.service.rawdata.model.Episode
import com.valsatec.android.podcast.service.rawdata.model.toMediaMetadata
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import com.valsatec.android.podcast.service.utils.toMediaSource

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * onGetRoot returns this root id to known callers, but it repeats the literal rather than using
 * the constant, so the two must stay equal.
 */
const val BROWSABLE_ROOT = "/"
/**
 * onGetRoot returns this root id to callers that PackageValidator does not recognise, again as a
 * repeated literal.
 */
const val EMPTY_ROOT = "@empty@"

/**
 * The key to get a media id from extra data.
 */
const val KEY_MEDIA_ID = "key_media_id"

/**
 * The key to get a media error info from extra data for the [DATA_FAIL] event.
 */
const val KEY_MEDIA_ERROR = "key_media_error"

/**
 * We use playback start position ms to store current position.
 */
val MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS = "playback_start_position_ms"

/**
 * The key to get next page offset data from extra data.
 */
const val KEY_NEXT_PAGE_OFFSET = "key_page_next_offset"

/**
 * The key to get the page size from extra data.
 */
const val KEY_PAGE_SIZE = "key_page_size"

/**
 * The key to get the total number of paginated results from extra data.
 */
const val KEY_PAGINATION_RESULTS_TOTAL = "key_pagination_results_total"

/**
 * The key to get player error code from extra data.
 */
const val KEY_PLAYER_ERROR_CODE = "player_error_code"

/**
 * The key to get a specific server data fetch fail error which is stored in the extras data.
 */
const val KEY_DATA_FETCH_ERROR = "key_data_fetch_error"

/**
 * The key to get a boolean value to ignore now play info update or not.
 */
const val KEY_IGNORE_NOW_PLAY = "key_ignore_now_play"

/**
 * The key to get player error message from the extra data.
 */
const val KEY_PLAYER_ERROR_MESSAGE = "player_error_message"

/**
 * The key to get player speed rate.
 */
const val KEY_PLAY_SPEED_RATE = "key_play_speed_rate"

/**
 * The event sent from service to client when loading data fails.
 */
const val DATA_FAIL = "media.session.DATA_FAIL"

/**
 * The event data no network between service and client.
 */
const val DATA_NO_NETWORK = "media.session.DATA_NO_NETWORK"

/**
 * The player error type: render
 */
const val PLAYER_ERROR_TYPE_RENDER = "media.session.PLAYER_ERROR_TYPE_RENDER"

/**
 * The player error type: source error
 */
const val PLAYER_ERROR_TYPE_SOURCE = "media.session.PLAYER_ERROR_TYPE_SOURCE"

/**
 * The player error type: unexpected error
 */
const val PLAYER_ERROR_TYPE_UNEXPECTED = "media.session.PLAYER_ERROR_TYPE_UNEXPECTED"

/**
 * The player error type: remote
 */
const val PLAYER_ERROR_TYPE_REMOTE = "media.session.PLAYER_ERROR_TYPE_REMOTE"

/**
 * The cmd for client to refresh the UI data.
 */
const val COMMAND_REFRESH = "media.session.DATA_REFRESH"

/**
 * The cmd for player to change the play speed.
 */
const val COMMAND_CHANGE_PLAY_SPEED = "media.session.CHANGE_PLAY_SPEED"

class PodcastService : MediaBrowserServiceCompat() {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling its siblings, and onDestroy
     * cancels the whole scope through it.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Coroutines start on the main thread so they can touch the player and session directly, and
     * network or database work hops to IO with async.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * Assigned in onCreate before the player is bound; the listener callbacks call it to show or
     * hide the playback notification.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * Internal so that the top-level helpers in this package can send session events. It is
     * created and activated in onCreate.
     */
    internal lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * Internal so that playRecordsJob can reach the played-records DAO.
     */
    internal lateinit var episodeRecordsDB: PodcastDatabase

    /**
     * Stops startForeground from running again for every ongoing notification; it is reset only
     * when the notification is cancelled.
     */
    private var isForegroundStarted = false
    /**
     * The progress tick updates this position; it is saved as the progress of lastItem and
     * compared with requested start positions to skip needless seeks.
     */
    var lastPlayProgressMillis = 0L
    /**
     * Holds the items last prepared into the player, so an index here matches a player window
     * index; the queue navigator and player listener read it by window index.
     */
    private var playlist: List<MediaMetadataCompat> = emptyList()

    /**
     * Here cache all the metadata that the Podcast Client needs to render for quick access.
     */
    private val podcastCache = PodcastCache()

    /**
     * Created lazily on first use, with a user agent built from the SDK network config and no
     * transfer listener.
     */
    private val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, PCTSdk.sConfig.networkConfig.userAgent),
            null
        )
    }

    private lateinit var packageValidator: PackageValidator

    /**
     * Passed with handleAudioFocus set to true, so the player requests and reacts to audio focus
     * itself.
     */
    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    private val playerListener = PlayerEventListener()
    /**
     * Built on first access, which is the switchPlayer call in onCreate. Noisy-audio handling
     * pauses playback when output becomes noisy, for example when headphones are unplugged.
     */
    private val exoPlayer: ExoPlayer by lazy {
        val player = ExoPlayer.Builder(this).build()
        player.setAudioAttributes(audioAttributes, true)
        player.setHandleAudioBecomingNoisy(true)
        player.addListener(playerListener)
        player
    }

    /**
     * Set only by switchPlayer, and in the shown code it is always exoPlayer.
     */
    private lateinit var currentPlayer: Player

    /**
     * Set after a player error, a failed prepare coroutine or a cancelled notification, and
     * cleared once the player buffers or is ready. While it is true, PlaybackPreparer rebuilds the
     * playlist instead of only seeking.
     */
    var shouldForcePrepare = false
    /**
     * Changes only in onPositionDiscontinuity. It starts as NOTHING_PLAYING, which isPlayable
     * rejects, so saving it before any window change stores nothing.
     */
    var lastItem: MediaMetadataCompat = NOTHING_PLAYING

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Decides whether a progress tick schedules the next one; pause, error, end, idle and
     * onDestroy set it to false, which ends the tick chain.
     */
    private var isPlaying = true
    /**
     * The normal tick period; fastProgressIntervalMs applies instead when less than
     * nearEndThresholdMs is left, so the last position before the end is caught more closely.
     */
    private val progressIntervalMs = 1000L
    private val fastProgressIntervalMs = 100L
    private val nearEndThresholdMs = 3000L

    /**
     * Compared with the remaining time in whole seconds: under one second left counts as finished.
     */
    private val completionThresholdSeconds = 1

    /**
     * Posts one delayed tick that records the current position and reposts itself while isPlaying
     * is true. For example, with a duration of 60000 ms and a position of 58000 ms, 2000 ms are
     * left, which is under 3000, so the next tick comes in 100 ms instead of 1000.
     */
    private fun scheduleProgressTick(): Boolean {
        val duration = currentPlayer.duration
        val interval = if (duration - currentPlayer.currentPosition < nearEndThresholdMs) {
            fastProgressIntervalMs
        } else {
            progressIntervalMs
        }
        return handler.postDelayed({
            val position = currentPlayer.currentPosition
            if (lastPlayProgressMillis != position) {
                lastPlayProgressMillis = position
            }
            if (isPlaying) {
                scheduleProgressTick()
            }
        }, interval)
    }

    /**
     * Builds a record only for an EPISODE media id that splits into exactly two data ids and has a
     * positive duration; anything else yields EMPTY_RECORD, which savePlayRecord uses as a signal
     * to skip the insert. The timestamp is the wall-clock time of the call.
     */
    private fun createPlayedRecord(description: MediaMetadataCompat, progress: Long): EpisodePlayedRecord {
        description.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let {
            val ids = MediaIdUtil.getDataIds(it)
            val type = MediaIdUtil.getTypeForMediaId(it)
            if (ids.size == 2 && type == MediaIdUtil.Type.EPISODE) {
                if (description.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) > 0) {
                    return EpisodePlayedRecord(
                        ids[0],
                        ids[1],
                        progress,
                        System.currentTimeMillis()
                    )
                }
            }
        }
        return EpisodePlayedRecord.EMPTY_RECORD
    }

    /**
     * Rejects the NOTHING_PLAYING placeholder, a null or empty media id, and a duration that is
     * zero or below.
     */
    private fun isPlayable(description: MediaMetadataCompat): Boolean {
        if (description != NOTHING_PLAYING) {
            val mediaId = description.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (!mediaId.isNullOrEmpty() && description.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Replaces the playlist and restarts the player on it. The start window is found by equality
     * in metadataList, so callers pass an element taken from that same list. A position of
     * C.TIME_UNSET makes the player start at its default position.
     */
    private fun preparePlaylist(
        metadataList: List<MediaMetadataCompat>,
        itemToPlay: MediaMetadataCompat?,
        playWhenReady: Boolean,
        position: Long
    ) {
        val initialWindowIndex = if (itemToPlay == null) 0 else metadataList.indexOf(itemToPlay)
        // The playlist is assigned before prepare, so listener callbacks fired by the new timeline
        // read the new list.
        playlist = metadataList
        currentPlayer.playWhenReady = playWhenReady
        // Stop and clear first so that no item from the old timeline stays queued ahead of the new
        // source.
        currentPlayer.run { stop(); clearMediaItems() }
        // Only the ExoPlayer instance is prepared here; any other player only has its
        // playWhenReady set and its items cleared.
        if (currentPlayer == exoPlayer) {
            exoPlayer.prepare(metadataList.toMediaSource(dataSourceFactory))
            exoPlayer.seekTo(initialWindowIndex, position)
        }
    }

    private inner class PlayerEventListener : Player.Listener {
        /**
         * Maps the error type to a session event name equal to the matching PLAYER_ERROR_TYPE_*
         * constant; an error that is not an ExoPlaybackException, or has an unknown type, becomes
         * UNEXPECTED. It also forces the next prepare to rebuild the playlist.
         */
        override fun onPlayerError(error: PlaybackException) {
            isPlaying = false
            shouldForcePrepare = true
            Log.d("PodcastService", "[server] play error: CODE=${error.errorCode} MSG=${error.message}")
            val sessionType = if (error is ExoPlaybackException) {
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        "media.session.PLAYER_ERROR_TYPE_SOURCE"
                    }
                    ExoPlaybackException.TYPE_RENDERER -> {
                        "media.session.PLAYER_ERROR_TYPE_RENDER"
                    }
                    ExoPlaybackException.TYPE_REMOTE -> {
                        "media.session.PLAYER_ERROR_TYPE_REMOTE"
                    }
                    else -> "media.session.PLAYER_ERROR_TYPE_UNEXPECTED"
                }
            } else {
                "media.session.PLAYER_ERROR_TYPE_UNEXPECTED"
            }

            val errorMsgBundle = Bundle()
            // These keys equal KEY_PLAYER_ERROR_CODE and KEY_PLAYER_ERROR_MESSAGE, which clients
            // read back.
            errorMsgBundle.putInt("player_error_code", error.errorCode)
            errorMsgBundle.putString("player_error_message", error.message)
            mediaSession.sendSessionEvent(sessionType, errorMsgBundle)
        }

        /**
         * Buffering and ready show the notification. Ready and paused saves progress and drops
         * foreground while keeping the notification. Ready in either case starts a progress tick.
         * Ended saves the final position. Every other state, including ended, stops the ticks and
         * hides the notification.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING,
                Player.STATE_READY -> {
                    isPlaying = playWhenReady
                    // Looks up the current window through playlist, which must match the player's
                    // timeline for this index to be valid.
                    val description = playlist[currentPlayer.currentWindowIndex]
                    notificationManager.showNotificationForPlayer(currentPlayer)
                    shouldForcePrepare = false
                    if (playbackState == Player.STATE_READY) {
                        when (playWhenReady) {
                            false -> {
                                // If playback is paused we remove the foreground state allowing the
                                // notification to be dismissed.
                                savePlayRecord(description, currentPlayer.currentPosition)
                                stopForeground(false)
                            }
                            true -> {}
                        }
                        // Runs on every ready report, including while paused; in that case
                        // isPlaying is false, so only one tick fires and nothing is reposted.
                        scheduleProgressTick()
                    }
                }
                Player.STATE_ENDED -> {
                    val description = playlist[currentPlayer.currentWindowIndex]
                    // At the end the position is close to the duration, so the completion
                    // threshold in savePlayRecord usually stores the full duration.
                    savePlayRecord(description, currentPlayer.currentPosition)
                }
                else -> {
                }
            }
            if (playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_READY) {
                isPlaying = false
                notificationManager.hideNotification()
            }
        }

        /**
         * Fires on seeks and automatic moves between windows. When the media id changes, it saves
         * the previous item with the last ticked position and then makes the new item lastItem. An
         * index outside the playlist is ignored.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            val newDescription = playlist.getOrNull(currentPlayer.currentWindowIndex)
            if (newDescription == null) {
                return
            }
            if (newDescription.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) !=
                lastItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            ) {
                savePlayRecord(lastItem, lastPlayProgressMillis)
                lastItem = newDescription
            }
        }
    }

    /**
     * METADATA_KEY_DURATION is treated as seconds here, while progress is in milliseconds. With a
     * duration of 1800, a position of 1799500 ms leaves 1 second, which is not under 1, so 1799500
     * is stored; a position of 1800200 ms leaves 0, so 1800000 is stored as finished. The insert
     * runs on IO.
     */
    private fun savePlayRecord(description: MediaMetadataCompat, progressPositionMillis: Long) {
        if (isPlayable(description)) {
            val remainTime = description.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) -
                    (progressPositionMillis / 1000L)
            val totalDuration = description.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            val progress = if (remainTime < completionThresholdSeconds) totalDuration * 1000L
            else progressPositionMillis
            val record = createPlayedRecord(description, progress)
            if (record != EpisodePlayedRecord.EMPTY_RECORD) {
                serviceScope.launch(Dispatchers.IO) {
                    episodeRecordsDB.episodePlayedRecordsDao().insertRecord(record)
                }
            }
        }
    }

    /**
     * MediaSessionConnector calls this for prepare and play requests. Only prepare from a media id
     * does any work, for single episodes and discovery playlists.
     */
    inner class PlaybackPreparer : MediaSessionConnector.PlaybackPreparer {

        /**
         * Any exception inside a prepare coroutine only marks the next prepare as forced; the
         * client gets no error event.
         */
        private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            shouldForcePrepare = true
        }

        /**
         * Compares media ids position by position, so the same items in a different order count as
         * a different playlist.
         */
        private fun isSamePlaylist(newPlaylist: List<MediaMetadataCompat>): Boolean {
            if (playlist.size != newPlaylist.size) {
                return false
            }

            for ((index, item) in newPlaylist.withIndex()) {
                val oldItem = playlist[index]
                val oldItemId = oldItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                val newItemId = item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                if (oldItemId != newItemId) {
                    return false
                }
            }
            return true
        }

        /**
         * Returns -1 when no playlist item has this media id.
         */
        private fun findMediaIdIndex(mediaId: String): Int {
            return playlist.indexOfFirst {
                it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
            }
        }

        private fun findEpisodeIndex(podcastId: String, episodeId: String): Int {
            val mediaId = MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId)
            return findMediaIdIndex(mediaId)
        }

        /**
         * Plays one episode inside a discovery playlist. The episodes come from the cache under
         * the playlist's media id, or else from DiscoveryPlaylistBlock on IO; a null result plays
         * nothing. A moduleIndex that is not a number throws, and the exception reaches
         * exceptionHandler.
         */
        internal suspend fun playDiscoveryPlayListModule(
            moduleIndex: String,
            playlistId: String,
            targetPodcastId: String,
            targetEpisodeId: String,
            playWhenReady: Boolean,
            playbackStartPositionMillis: Long
        ) {
            // check the module is successfully prepared before, and prepare again if not.
            val prevPrepare = podcastCache
                .get(
                    MediaIdUtil.generateMediaIdForDiscoverPlayList(
                        Integer.parseInt(
                            moduleIndex
                        ), playlistId
                    )
                )
                ?.let { list -> list.map { (it as Episode).toMediaMetadata() } }
                ?: serviceScope.async(Dispatchers.IO) {
                    DiscoveryPlaylistBlock(moduleIndex).invoke(this)
                }.await()
            // A new or forced playlist is prepared at the target episode, or at the first item if
            // the target is absent, and an empty list throws at it[0]. If the loaded playlist
            // matches the one playing, the player only seeks within it.
            prevPrepare?.let {
                val targetMediaId = MediaIdUtil.generateMediaIdForEpisode(targetPodcastId, targetEpisodeId)
                if (shouldForcePrepare || !isSamePlaylist(it)) {
                    // prepare the playlist in different scenarios
                    val itemToPlay: MediaMetadataCompat = it.firstOrNull { item ->
                        item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == targetMediaId
                    } ?: it[0]
                    preparePlaylist(it, itemToPlay, playWhenReady, playbackStartPositionMillis)
                } else {
                    currentPlayer.playWhenReady = playWhenReady
                    // A target that is not in the playlist falls back to window 0.
                    val mediaIdIndex = findMediaIdIndex(targetMediaId).coerceAtLeast(0)
                    // For example, in the same window with a requested 30000 ms against a last
                    // tick of 12000 ms, this seeks to 30000; if the two values are equal, no seek
                    // happens.
                    if (mediaIdIndex != currentPlayer.currentWindowIndex) {
                        currentPlayer.seekTo(mediaIdIndex, playbackStartPositionMillis)
                    } else if (playbackStartPositionMillis != lastPlayProgressMillis) {
                        currentPlayer.seekTo(playbackStartPositionMillis)
                    }
                }
            }
        }

        /**
         * Plays one episode as a one-item playlist when it is not in the current playlist or
         * ignoreNowPlay is set, using the cached Episode or else a detail fetch on IO. Otherwise
         * it reuses the current playlist: it re-prepares it when forced, or else just seeks to the
         * episode's window.
         */
        internal suspend fun playEpisode(
            podcastId: String,
            episodeId: String,
            playWhenReady: Boolean,
            playbackStartPositionMillis: Long,
            ignoreNowPlay: Boolean
        ) {
            val mediaIdIndex = findEpisodeIndex(podcastId = podcastId, episodeId = episodeId)
            if (ignoreNowPlay || mediaIdIndex < 0) {
                val episode = podcastCache.get(MediaIdUtil.generateMediaIdForEpisode(podcastId, episodeId))?.firstOrNull() as? Episode
                val metadata = serviceScope.async(Dispatchers.IO) {
                    (episode ?: PodcastAPIClient.getEpisodeDetail(podcastId, episodeId)).toMediaMetadata()
                }.await()
                preparePlaylist(
                    listOf(metadata),
                    metadata,
                    playWhenReady,
                    playbackStartPositionMillis
                )
            } else {
                if (shouldForcePrepare) {
                    preparePlaylist(playlist, playlist[mediaIdIndex], playWhenReady, playbackStartPositionMillis)
                } else {
                    currentPlayer.playWhenReady = playWhenReady
                    currentPlayer.seekTo(mediaIdIndex, playbackStartPositionMillis)
                }
            }
        }

        /**
         * Handles refresh, which makes subscribers reload the given media id, and playback speed.
         * It returns false in every case, so the connector treats the command as not handled here.
         */
        override fun onCommand(
            player: Player,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
        ): Boolean {
            if (command == "media.session.DATA_REFRESH") {
                extras?.getString("key_media_id")?.let {
                    notifyChildrenChanged(it, extras)
                }
            } else if (command == "media.session.CHANGE_PLAY_SPEED") {
                // The speed falls back to 1.0 when extras are null or the key is absent.
                player.setPlaybackParameters(PlaybackParameters(extras?.getFloat("key_play_speed_rate", 1.0f) ?: 1.0f))
            }
            return false
        }

        /**
         * URI actions are advertised, but onPrepareFromUri does nothing.
         */
        override fun getSupportedPrepareActions(): Long =
            PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
                    PlaybackStateCompat.ACTION_PLAY_FROM_URI

        override fun onPrepare(playWhenReady: Boolean) = Unit

        /**
         * The data ids are indexed inside the launched coroutines, so a malformed media id fails
         * there and reaches exceptionHandler. A discovery playlist also needs the target episode's
         * media id under KEY_MEDIA_ID in extras, and it must split into two ids; otherwise the
         * request is silently ignored.
         */
        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            val type = MediaIdUtil.getTypeForMediaId(mediaId)
            val dataId = MediaIdUtil.getDataIds(mediaId)
            // C.TIME_UNSET is passed through to preparePlaylist and seekTo when no start position
            // is given.
            val playbackStartPositionMillis =
                extras?.getLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, C.TIME_UNSET) ?: C.TIME_UNSET
            val ignoreNowPlay = extras?.getBoolean("key_ignore_now_play") ?: false
            when (type) {
                // Play a certain episode
                MediaIdUtil.Type.EPISODE -> serviceScope.launch(exceptionHandler) {
                    playEpisode(dataId[0], dataId[1], playWhenReady, playbackStartPositionMillis, ignoreNowPlay)
                }
                MediaIdUtil.Type.DISCOVERY_PLAYLIST -> {
                    val targetMediaId = extras?.getString("key_media_id") ?: ""
                    MediaIdUtil.getDataIds(targetMediaId).let {
                        if (it.size == 2) {
                            serviceScope.launch(exceptionHandler) {
                                playDiscoveryPlayListModule(dataId[0], dataId[1], it[0], it[1], playWhenReady, playbackStartPositionMillis)
                            }
                        }
                    }

                }
                else -> Unit
            }
        }

        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) = Unit

        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?)  = Unit
    }

    /**
     * Gives MediaSessionConnector the description for each timeline window by indexing playlist,
     * so playlist must mirror the player's timeline.
     */
    private inner class PlaylistQueueNavigator(
        mediaSession: MediaSessionCompat
    ) : TimelineQueueNavigator(mediaSession) {
        override fun getMediaDescription(
            player: Player,
            windowIndex: Int
        ): MediaDescriptionCompat {
            val description = playlist[windowIndex].description
            return description
        }
    }

    /**
     * Moves playback to newPlayer. When there is a previous player and a non-empty playlist that
     * was not idle or ended, it re-prepares the playlist at the previous window, position and play
     * state. currentPlayer is assigned first because preparePlaylist acts on it. From onCreate,
     * previousPlayer is null, so it only binds the player.
     */
    private fun switchPlayer(previousPlayer: Player?, newPlayer: Player) {
        if (previousPlayer == newPlayer) {
            return
        }
        currentPlayer = newPlayer
        if (previousPlayer != null) {
            val playbackState = previousPlayer.playbackState
            if (playlist.isEmpty()) {
                currentPlayer.run { stop(); clearMediaItems() }
            } else {
                // An idle or ended previous player leaves the new player unprepared.
                if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                } else {
                    preparePlaylist(
                        playlist,
                        playlist[previousPlayer.currentWindowIndex],
                        previousPlayer.playWhenReady,
                        previousPlayer.currentPosition
                    )
                }
            }
        }
        // The connector is switched before the old player is stopped.
        mediaSessionConnector.setPlayer(newPlayer)
        previousPlayer?.run { stop(); clearMediaItems() }
    }

    /**
     * Turns any fetch failure into null, so callers such as the play-records branch drop just that
     * episode instead of failing the whole request.
     */
    suspend fun getEpisode(podcastId: String, episodeId: String): Episode? {
        return try {
            PodcastAPIClient.getEpisodeDetail(podcastId = podcastId, episodeId = episodeId)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The order matters: the session and sessionToken must exist before the notification manager
     * and the connector use them, and switchPlayer creates the lazy ExoPlayer and binds it before
     * the notification is shown.
     */
    override fun onCreate() {
        super.onCreate()

        episodeRecordsDB = PodcastDatabaseProvider.getDatabase(this)

        // Opens the app's launch activity from the session; it is null when the package has no
        // launch intent.
        val pendingIntent: PendingIntent? = packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
            PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE)
        }

        mediaSession = MediaSessionCompat(this, "PodcastService")
            .apply {
                setSessionActivity(pendingIntent)
                isActive = true
            }

        sessionToken = mediaSession.sessionToken

        val notificationListener = NotificationEventListener()
        notificationManager = NotificationManager(
            this,
            mediaSession.sessionToken,
            notificationListener
        )

        mediaSessionConnector = MediaSessionConnector(mediaSession)
        mediaSessionConnector.setPlaybackPreparer(PlaybackPreparer())
        mediaSessionConnector.setQueueNavigator(PlaylistQueueNavigator(mediaSession))

        switchPlayer(null, exoPlayer)
        notificationManager.showNotificationForPlayer(currentPlayer)

        packageValidator = PackageValidator(this, R.xml.pct_service_allowed_media_browser_callers)
    }

    /**
     * Deactivates the session, stops the tick chain by clearing isPlaying and removing pending
     * callbacks, cancels all coroutines, then releases the player.
     */
    override fun onDestroy() {
        mediaSession.isActive = false
        mediaSession.release()

        isPlaying = false
        handler.removeCallbacksAndMessages(null)

        // Cancel coroutines when the service is going away.
        serviceJob.cancel()

        // Free ExoPlayer resources.
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
    }

    /**
     * The Bluetooth package is refused with null. Validated callers get the browsable root, and
     * any other caller gets the empty root.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?): BrowserRoot? {
        if (clientPackageName == "com.android.bluetooth") {
            return null
        }
        return if (packageValidator.isKnownCaller(clientPackageName, clientUid)) {
            // Returns a root ID that clients can use with onLoadChildren() to retrieve
            // the content hierarchy.
            BrowserRoot("/", null)
        } else {
            // Clients can connect, but this BrowserRoot is an empty hierachy
            // so onLoadChildren returns nothing. This disables the ability to browse for content.
            BrowserRoot("@empty@", null)
        }
    }

    override fun onLoadChildren(
        parentMediaId: String,
        result: Result<List<MediaItem>>) {
        // Bundle.EMPTY has no page size, so a play-records request through this overload always
        // fails with DATA_FAIL, and podcast requests pass a null offset.
        val options = Bundle.EMPTY
        onLoadChildren(parentMediaId, result, options)
    }

    /**
     * Online, the result is detached and filled on IO, and any failure sends null without an error
     * key. Offline, NETWORK_NOT_AVAILABLE is written into the caller's extras and null is sent at
     * once.
     */
    override fun onSearch(
        query: String,
        extras: Bundle?,
        result: Result<List<MediaItem>>
    ) {
        if (ConnectivityUtil.isConnected()) {
            result.detach()
            serviceScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, _ ->
                result.sendResult(null)
            }) {
                searchAndSendResult(extras, query, result)
            }
        } else {
            extras?.putSerializable("key_data_fetch_error", PodcastServiceConnection.TYPE_DATA_FETCH_ERROR.NETWORK_NOT_AVAILABLE)
            result.sendResult(null)
        }
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        // Saves lastItem with its last ticked position before playback is stopped and the queue
        // cleared.
        savePlayRecord(lastItem, lastPlayProgressMillis)
        super.onTaskRemoved(rootIntent)
        currentPlayer.run { stop(); clearMediaItems() }
    }

    /**
     * Offline sends null plus a DATA_NO_NETWORK event carrying the parent id. Each supported type
     * detaches the result, fetches on IO, caches and sends. Both a thrown exception and a null
     * fetch result raise DATA_FAIL with an error and send null. Other types get null with no
     * event.
     */
    override fun onLoadChildren(
        parentMediaId: String,
        result: Result<List<MediaItem>>,
        options: Bundle) {

        if (!ConnectivityUtil.isConnected()) {
            val bundle = Bundle()
            bundle.putString("key_media_id",
                parentMediaId)
            result.sendResult(null)
            mediaSession.sendSessionEvent(
                "media.session.DATA_NO_NETWORK", bundle)
            return
        }
        val type = MediaIdUtil.getTypeForMediaId(parentMediaId)
        val dataId = MediaIdUtil.getDataIds(parentMediaId)
        when (type) {
            // Podcast related
            MediaIdUtil.Type.EPISODE -> {
                // The result is sent after this method returns, so it must be detached first;
                // MediaBrowserServiceCompat throws if onLoadChildren returns without sending or
                // detaching.
                result.detach()
                serviceScope.launch(CoroutineExceptionHandler { _, throwable ->
                    val bundle = Bundle()
                    bundle.putString("key_media_id", parentMediaId)
                    bundle.putSerializable("key_media_error", throwable)
                    mediaSession.sendSessionEvent("media.session.DATA_FAIL", bundle)
                    result.sendResult(null)
                }) {
                    val episode = serviceScope.async(Dispatchers.IO) {
                        // The request is made only when the id splits into exactly podcast and
                        // episode ids.
                        if (dataId.size == 2) PodcastAPIClient.getEpisodeDetail(dataId[0], dataId[1]) else null
                    }.await()
                    if (episode != null) {
                        // Caching lets playEpisode and the play-records branch find this episode
                        // without another fetch.
                        podcastCache.putEpisode(episode)
                        result.sendResult(listOf(episode))
                    } else {
                        val bundle = Bundle()
                        bundle.putString("key_media_id",
                            parentMediaId)
                        bundle.putSerializable("key_media_error",
                            IllegalArgumentException("The podcast & episode id are not correctly provided"))
                        mediaSession.sendSessionEvent(
                            "media.session.DATA_FAIL", bundle)
                        result.sendResult(null)
                        return@launch
                    }
                }
            }
            MediaIdUtil.Type.PODCAST -> {
                result.detach()
                serviceScope.launch(CoroutineExceptionHandler { _, throwable ->
                    val bundle = Bundle()
                    bundle.putString("key_media_id", parentMediaId)
                    bundle.putSerializable("key_media_error", throwable)
                    mediaSession.sendSessionEvent("media.session.DATA_FAIL", bundle)
                    result.sendResult(null)
                }) {
                    val podcast = serviceScope.async(Dispatchers.IO) {
                        // podcastJob returns null for empty ids, which lands in the else branch
                        // below.
                        podcastJob(dataId, options)
                    }.await()
                    if (podcast != null) {
                        podcastCache.putPodcast(podcast)
                        result.sendResult(listOf(podcast))
                    } else {
                        val bundle = Bundle()
                        bundle.putString("key_media_id",
                            parentMediaId)
                        bundle.putSerializable("key_media_error",
                            IllegalArgumentException("The podcast id is not correctly provided"))
                        mediaSession.sendSessionEvent(
                            "media.session.DATA_FAIL", bundle)
                        result.sendResult(null)
                        return@launch
                    }
                }
            }
            // Discovery module related
            MediaIdUtil.Type.DISCOVERY -> {
                result.detach()
                serviceScope.launch(CoroutineExceptionHandler { _, throwable ->
                    val bundle = Bundle()
                    bundle.putString("key_media_id", parentMediaId)
                    bundle.putSerializable("key_media_error", throwable)
                    mediaSession.sendSessionEvent("media.session.DATA_FAIL", bundle)
                    result.sendResult(null)
                }) {
                    val modules = serviceScope.async(Dispatchers.IO) {
                        // discoverJob returns null unless there is exactly one id.
                        discoverJob(dataId)
                    }.await()
                    if (modules != null) {
                        podcastCache.putDiscoverModules(modules)
                        result.sendResult(modules)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("key_media_id",
                            parentMediaId)
                        bundle.putSerializable("key_media_error", IllegalArgumentException(
                            "The module index are not correctly provided"))
                        mediaSession.sendSessionEvent(
                            "media.session.DATA_FAIL", bundle)
                        result.sendResult(null)
                        return@launch
                    }
                }
            }
            MediaIdUtil.Type.DISCOVERY_PLAY_RECORDS -> {
                result.detach()
                serviceScope.launch(CoroutineExceptionHandler { _, throwable ->
                    val bundle = Bundle()
                    bundle.putString("key_media_id", parentMediaId)
                    bundle.putSerializable("key_media_error", throwable)
                    mediaSession.sendSessionEvent("media.session.DATA_FAIL", bundle)
                    result.sendResult(null)
                }) {
                    val records = serviceScope.async(Dispatchers.IO) {
                        // The database read runs on IO; a null here means the page size was
                        // missing or not positive.
                        playRecordsJob(options, this@PodcastService)
                    }.await()
                    if (records == null) {
                        val bundle = Bundle()
                        bundle.putString("key_media_id",
                            parentMediaId)
                        bundle.putSerializable("key_media_error",
                            IllegalArgumentException("The offset & limit are not correctly provided"))
                        mediaSession.sendSessionEvent(
                            "media.session.DATA_FAIL", bundle)
                        result.sendResult(null)
                        return@launch
                    } else {
                        if (records.isEmpty()) {
                            // An empty page is a normal result, not a failure.
                            result.sendResult(emptyList())
                        } else {
                            // Each record resolves concurrently from the cache or getEpisode.
                            // awaitAll keeps record order, and filterNotNull drops failed fetches,
                            // so the list sent can be shorter than the page.
                            val episodes = records.map { record ->
                                val id = MediaIdUtil.generateMediaIdForEpisode(record.podcastId, record.episodeId)
                                val episode = podcastCache.get(id)?.firstOrNull() as? Episode
                                serviceScope.async(Dispatchers.IO) {
                                    episode ?: getEpisode(record.podcastId, record.episodeId)
                                }
                            }.awaitAll().filterNotNull()
                            episodes.forEach {
                                podcastCache.putEpisode(it)
                            }
                            result.sendResult(episodes)
                        }
                    }
                }
            }
            else -> {
                // Unrecognised types get a null result with no session event.
                result.sendResult(null)
            }
        }
    }

    private inner class NotificationEventListener : PlayerNotificationManager.NotificationListener {
        /**
         * When the notification goes away, the service leaves foreground, removes the
         * notification, stops itself and marks the next prepare as forced.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            stopForeground(true)
            isForegroundStarted = false
            stopSelf()
            shouldForcePrepare = true
        }

        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            // Only an ongoing notification promotes the service, and only once until a cancel
            // resets the flag.
            if (ongoing && !isForegroundStarted) {
                // Starting the service first keeps it running after clients unbind, and
                // startForeground then follows within the required window.
                ContextCompat.startForegroundService(
                    applicationContext,
                    Intent(applicationContext, this@PodcastService.javaClass)
                )
                startForeground(notificationId, notification)
                isForegroundStarted = true
            }
        }
    }
}
