/*
 * Wraps the ExoPlayer instance built by SimpleVDMSPlayer and turns its callbacks into the player
 * events, engine state and telemetry this player exposes. A source enters through setSource, which
 * keeps only items that carry an exoMediaId, builds a MediaItemResolver and moves
 * ExoPlayerEngineState to INITIALIZING. onLoadSuccess then marks the state INITIALIZED, and play()
 * prepares the player only from that state. ExoPlayer callbacks update shared flags such as
 * buffering, prepared, seekPending and playbackHasBegun, and fan events out through
 * ContentChangeDispatcher and the per-kind listener hubs; TelemetryManager is attached to those
 * hubs as one more listener. Source errors go to handlePlaybackError, which may retry with a fresh
 * player, restart the playlist or report an HTTP error, and any error it declines becomes an ERROR
 * state built by toVdmsError.
 */
package com.dratemex.mobile.client.android.player

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View

import androidx.annotation.VisibleForTesting

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.okhttp.YOkHttpDataSource
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.google.common.collect.ImmutableList
import com.google.common.primitives.Ints
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.ClearVideoSurfaceEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.filterBreakItemsMatchingSource
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpManagerWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper
import com.dratemex.mobile.client.android.mediaitemprovider.utils.MediaItemPalUtil
import com.dratemex.mobile.client.android.player.cue.CueManager
import com.dratemex.mobile.client.android.player.cue.Id3CueManager
import com.dratemex.mobile.client.android.player.error.ErrorCode
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener
import com.dratemex.mobile.client.android.player.extensions.MediaSessionConnectorWrapper
import com.dratemex.mobile.client.android.player.listeners.AdLoaderAdErrorListener
import com.dratemex.mobile.client.android.player.listeners.AdLoaderAdEventListener
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener
import com.dratemex.mobile.client.android.player.listeners.CueListener
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener
import com.dratemex.mobile.client.android.player.listeners.PlayBackStartDelayListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener
import com.dratemex.mobile.client.android.player.listeners.TelemetryManager
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.listeners.VideoFrameMetadataListener
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener
import com.dratemex.mobile.client.android.player.listeners.WatchDurationListener
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface
import com.dratemex.mobile.client.android.player.util.Clock
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.player.util.URLPathUtil
import com.yahoo.video.abr.AbrAnalytics

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.WeakHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import okhttp3.OkHttpClient

/**
 * Acts as its own MediaTrackUpdater and MediaItemResponseListener. It hands itself to
 * MediaItemResolver, AudioLanguageTracker and the ad and start-delay listeners. Resolver load
 * results reach onLoadSuccess and onLoadError, which forward them to mediaItemResponseDelegate and
 * also drive the engine state.
 */
@InternalApi
open class VDMSPlayerImpl : SimpleVDMSPlayer, VDMSPlayer, MediaTrackUpdater, MediaItemResponseListener {

    /**
     * Assigned only by the full constructor, so an instance made with the no-argument constructor
     * throws UninitializedPropertyAccessException when this is read. initTelemetry registers it as
     * a telemetry listener, which is why it is built before initTelemetry runs.
     */
    @get:VisibleForTesting
    lateinit var cueManager: CueManager
        private set
    /**
     * Consulted before ExoPlayer's own ad flag in getCurrentBreakItem, getCurrentContentType and
     * isPlayingAd. initTelemetry points its playbackEventListener at contentChangeDispatcher, so
     * it must exist before initTelemetry runs.
     */
    lateinit var liveInStreamBreakManager: LiveInStreamBreakManager
        private set
    /**
     * Maps each caller's listener to the wrapper that is actually registered with
     * contentChangeDispatcher. removePlaybackEventListener needs this map to find the wrapper
     * again, and addPlaybackEventListener uses it to ignore duplicates. Keys are weak, so an entry
     * can drop out once the caller lets go of its listener.
     */
    private val playbackEventListeners:
        WeakHashMap<PlaybackEventListener, PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher> =
        WeakHashMap()
    /**
     * Application context used to build the IMA ads loader and to read display metrics when a
     * surface is created.
     */
    private lateinit var context2: Context
    /**
     * A fresh random id per instance. applySavedState overwrites it, so a restored player keeps
     * the id of the player it replaces.
     */
    private var playerId: String = UUID.randomUUID().toString()
    /**
     * Built in the full constructor before anything that can call setState.
     */
    private lateinit var engineState: ExoPlayerEngineState
    /**
     * Null until setSourceInternal succeeds, and replaced with a new resolver by every
     * setSourceInternal and retry. Callers such as jumpToVideo, the skip methods and retry check
     * for null first.
     */
    private var mediaItemResolver: MediaItemResolver? = null
    /**
     * Set when the player is first READY with playWhenReady true, and cleared by
     * resetPlaybackState. It makes onPlaybackBegun fire once per source, and isLive and
     * isInitiallyBuffering depend on it.
     */
    private var playbackHasBegun = false
    /**
     * Follows only what ExoPlayer reports through onPlayWhenReadyChanged. setPlayWhenReady does
     * not change it, so it lags a request until the callback arrives.
     */
    private var playWhenReady2 = false
    /**
     * Pairs the QoS callbacks so that each onBufferStart is matched by exactly one
     * onBufferComplete, however many BUFFERING states arrive in between.
     */
    private var buffering = false
    /**
     * Mirrors the loading flag from onIsLoadingChanged. It is cleared on the first READY, and
     * inPreparingState reports it.
     */
    private var preparing = false
    /**
     * Set on the first READY after a source is set and cleared by resetPlaybackState. While it is
     * false, each start of loading fires onPreparing.
     */
    private var prepared = false
    /**
     * Set by seek() and cleared by the next READY, which reports onSeekComplete.
     */
    private var seekPending = false
    /**
     * Set when onLoadError handles a source error. The next play() that cannot prepare consumes it
     * and calls retry().
     */
    private var retryOnError = false
    private var released = false
    /**
     * Running total from onDroppedFrames, reset to 0 whenever a new source or retry resets the
     * playback state.
     */
    private var droppedFrameCount = 0
    /**
     * Null until a track update contains audio. After that it keeps the last non-empty audio list.
     */
    private var audioTracks: List<MediaTrack>? = null
    /**
     * The single dispatch point for playback events. Wrapped caller listeners, the telemetry
     * manager and the live break manager all hang off it.
     */
    private val contentChangeDispatcher = ContentChangeDispatcher()
    private val playTimeChangedListener = PlaybackPlayTimeChangedListener.Base()
    private val closedCaptionsListener = ClosedCaptionsEventListener.Base()
    private val qoSListener = QoSEventListener.Base()
    /**
     * Registered as a play-time listener in the constructor, so watched duration is counted before
     * telemetry is attached.
     */
    private val watchDurationListener = WatchDurationListener(this)
    private val playbackPerformanceListener = PlaybackPerformanceListener.Base()
    private val multiAudioTrackListener = MultiAudioTrackListener.Base()
    private val multiAudioLanguageAdapter = AudioLanguageTracker(this)
    private val videoTrackListener = VideoTrackListener.Base()
    private val videoApiTelemetryListener = VideoAPITelemetryListener.Base()
    private val videoFrameMetadataListener = VideoFrameMetadataListener.Base()
    private lateinit var telemetryManager: TelemetryManager
    private lateinit var mediaClock: Clock
    private lateinit var playbackClock: PlaybackClock
    private lateinit var id3CueManager: Id3CueManager
    lateinit var playlistInstrumentationHandler: PlaylistInstrumentationHandler
        private set
    private lateinit var telemetryEventDecorator: TelemetryEventDecorator
    private lateinit var telemetryEventBroadcaster: TelemetryEventBroadcaster
    private lateinit var videoAdsTelemetry: VideoAdsTelemetry
    /**
     * Added as a playback event listener in each initTelemetry. Repeated additions are ignored
     * because the wrapper map already holds it.
     */
    private var playBackStartDelayListener: PlayBackStartDelayListener =
         PlayBackStartDelayListener(this)
    /**
     * Receives the resolver's load success and error callbacks. setMediaItemResponseListener
     * replaces it.
     */
    private var mediaItemResponseDelegate: MediaItemResponseListener =
        DefaultMediaItemResponseListener()
    /**
     * Holds only items with a non-null exoMediaId, because addMediaItem drops the others.
     * setSource replaces it with a new list, and the same list object is handed to each
     * MediaItemResolver.
     */
    private var mediaItems: MutableList<MediaItem<*, *, *, *, *, *>> = ArrayList()
    /**
     * Cached item for the current ExoPlayer media item. getCurrentMediaItem and
     * onMediaItemTransition refresh it, and other callbacks reuse it without a fresh lookup.
     */
    private var currentMediaItem: MediaItem<*, *, *, *, *, *>? = null
    private var currentBreakItem: BreakItem? = null
    /**
     * Set to -1 when setSourceInternal gets no items or no player, set to 0 after it sets a
     * source, and later copied from ExoPlayer on position discontinuities.
     */
    private var currentMediaItemIndex = 0
    /**
     * Previous ExoPlayer playback state. onPlayWhenReadyChanged acts only when it is READY, and
     * STATE_ENDED uses it to report completion once per transition.
     */
    private var lastPlaybackState = 0
    private var isOmEnabledProvider: IsOMEnabledProvider? = null
    /**
     * Refreshed from ExoPlayer on timeline changes and position discontinuities. isPlayingAd
     * combines it with the live in-stream break manager.
     */
    private var playingAd = false
    /**
     * Set by retry(). onLoadSuccess clears it and calls play(), so playback resumes once the new
     * resolver has loaded.
     */
    private var retryPending = false
    private var yCrashManagerEnabled = false
    /**
     * Posted by pause() and removed by play(), stop() and release().
     */
    private val liveStopTask = LiveStreamStopTask()
    private val adEventListener = AdLoaderAdEventListener(this)
    private val adErrorListener = AdLoaderAdErrorListener(this)
    /**
     * These three ad settings are read only when getAdsLoader builds a new IMA loader, so changing
     * them affects the next loader only.
     */
    private var maxAdsBitRate = PlayerConfig.DEFAULT.exoMaxAdsBitRateBpsWifi
    private var vastLoadTimeoutMs = PlayerConfig.DEFAULT.imaVastLoadTimeOutMs
    private var mediaLoadTimeoutMs = PlayerConfig.DEFAULT.imaMediaLoadTimeOutMs
    /**
     * A reused Timeline.Period that getCurrentPositionMs fills, so no new object is allocated on
     * each position query.
     */
    private lateinit var period: Timeline.Period
    /**
     * Passed into every MediaItemResolver this player creates. It stays a no-op wrapper unless the
     * constructor that takes one is used.
     */
    private var palManagerWrapper: PalManagerWrapper = NoOpManagerWrapper()

    /**
     * IO-dispatcher coroutine scope handed to each MediaItemResolver.
     */
    protected var task: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Runs none of the setup in the full constructor, so every lateinit field stays unassigned.
     */
    @VisibleForTesting
    constructor() : super()

    /**
     * VDMSPlayerImpl constructor
     *
     * @param applicationContext   An Application Context [Context]
     */
    constructor(applicationContext: Context) : this(applicationContext, PlayerConfig.DEFAULT)
    /**
     * VDMSPlayerImpl constructor
     *
     * @param applicationContext   An Application Context [Context]
     * @param playerConfig   Configuration for the underlying player [PlayerConfig]
     */
    constructor(applicationContext: Context, playerConfig: PlayerConfig) : this(applicationContext, null, playerConfig, null, null)
    /**
     * VDMSPlayerImpl constructor
     *
     * @param applicationContext   An Application Context [Context]
     * @param playbackSurface   A [PlaybackSurface]
     * @param playerConfig  the player config [PlayerConfig]
     * @param videoCacheManager the caching manager [VideoCacheManager]
     * @param okHttpClient  Customized okhttp client [OkHttpClient]
     */
    constructor(applicationContext: Context, playbackSurface: PlaybackSurface?, playerConfig: PlayerConfig,
                videoCacheManager: VideoCacheManager?, okHttpClient: OkHttpClient?) : this(applicationContext, playbackSurface, playerConfig, INVALID_VALUE, INVALID_VALUE, INVALID_VALUE, videoCacheManager, okHttpClient)

    constructor(applicationContext: Context, playbackSurface: PlaybackSurface?,
                playerConfig: PlayerConfig, videoCacheManager: VideoCacheManager?,
                okHttpClient: OkHttpClient?, palManagerWrapper: PalManagerWrapper)
    : this(applicationContext, playbackSurface, playerConfig, INVALID_VALUE, INVALID_VALUE, INVALID_VALUE, videoCacheManager, okHttpClient)
    {
        // Assigned after the full constructor has run. No resolver exists yet at that point, so
        // the first setSource already passes this wrapper on.
        this.palManagerWrapper = palManagerWrapper
    }

    /**
     * The superclass builds the player first, so the player is ready for Id3CueManager here.
     * cueManager, telemetryEventBroadcaster and liveInStreamBreakManager must exist before
     * initTelemetry, which registers or configures all three.
     */
    constructor(applicationContext: Context, playbackSurface: PlaybackSurface?,
                playerConfig: PlayerConfig, forceCustomAdaption: Int, forceCustomBandwidthMeter: Int, forceCustomLoadControl: Int, videoCacheManager: VideoCacheManager?,
                client: OkHttpClient?) : super(applicationContext, playbackSurface, playerConfig, forceCustomAdaption, forceCustomBandwidthMeter, forceCustomLoadControl, videoCacheManager, client) {
        Log.d(logTag4, "Created $this")
        context2 = applicationContext
        engineState = ExoPlayerEngineState()
        period = Timeline.Period()
        playbackClock = PlaybackClock(this, playerConfig)
        // Media clock ticking at the configured interval. attachPlaybackClock later adds
        // playbackClock to it as a listener.
        mediaClock = Clock("MediaClock", playbackClockTickIntervalMs)
        addPlaybackPlayTimeChangedListener(watchDurationListener)
        cueManager = CueManager(this)
        id3CueManager = Id3CueManager(player)
        telemetryEventBroadcaster = TelemetryEventBroadcaster()
        liveInStreamBreakManager = LiveInStreamBreakManager(this)
        playlistInstrumentationHandler = PlaylistInstrumentationHandler(this)
        initTelemetry(TelemetryEventDecorator(telemetryEventBroadcaster))
        videoAdsTelemetry = VideoAdsTelemetry(this)
        yCrashManagerEnabled = playerConfig.isYCrashManagerEnabled
    }

    // Reports responses with status 400 to 500 as a source error.
    private fun reportHttpError(responseCode: Int, responseBody: String, uri: Uri) {
        // For example, 404 or 500 sets ERROR with an error of type 2, which setState forwards
        // without releasing the player. 503 leaves the state unchanged, although
        // handlePlaybackError still returns true for it.
        if (responseCode in 400 until 501) {
            engineState.setState(ERROR,
                    VDMSPlayerError(2, "551", "response code: " + responseCode +
                            ", message: " + responseBody +
                            ", uri: " + uri))
        }
    }

    /**
     * Returns whatever manifest object ExoPlayer currently holds, or null before the player
     * exists.
     */
    fun currentManifest(): Any? {
        if (isPlayerInitialized) {
            return player.getCurrentManifest()
        }
        return null
    }

    private fun applySavedState(savedState: VDMSPlayerState) {
        Log.d("VDMSSnap", "VDMSPlayerImpl::restorePlayerState")
        // Restored even when the player is not ready, so the saved id survives an early restore.
        playerId = savedState.id
        if (!isPlayerInitialized) {
            return
        }
        if (savedState.mediaItems != null) {
            // setSource runs first because it resets the playback state and rebuilds the resolver,
            // and the seek below must land on that new source.
            setSource(savedState.mediaItems)
        }
        restoreTelemetry(savedState.telemetryEventDecorator)
        // Seeks to the saved window and position. getPlayerState stores no real position or
        // duration for live items.
        player.seekTo(savedState.windowIndex, savedState.position)
        if (savedState.isPaused) {
            pause()
        }
    }

    /**
     * Removes the old TelemetryManager from every hub before initTelemetry builds a new one and
     * registers it. Without the removals the old manager would keep receiving events and counting
     * them twice. A saved decorator is reused, but it is rebound to this player's broadcaster.
     */
    private fun restoreTelemetry(savedTelemetryEventDecorator: TelemetryEventDecorator?) {
        val telemetryEventDecorator: TelemetryEventDecorator = savedTelemetryEventDecorator
                ?: TelemetryEventDecorator(telemetryEventBroadcaster)
        removePlaybackEventListener(telemetryManager)
        removeQoSEventListener(telemetryManager)
        removePlaybackPerformanceListener(telemetryManager)
        removePlaybackPlayTimeChangedListener(telemetryManager)
        removeCueListener(telemetryManager)
        removeVideoAPITelemetryListener(telemetryManager)
        removeTelemetryListener(cueManager)
        telemetryEventDecorator.setTelemetryEventBroadcaster(telemetryEventBroadcaster)
        initTelemetry(telemetryEventDecorator)
    }

    /**
     * Returns null when the player is missing, the timeline has no windows or an ad is playing.
     */
    override fun getAdBreaks(): VDMSPlayer.AdBreaksProvider? {
        if (!isPlayerInitialized) {
            return null
        }
        val currentTimeline: Timeline = player.getCurrentTimeline()
        if (currentTimeline.getWindowCount() == 0 || player.isPlayingAd()) {
            return null
        }
        val watchedAdBreaks: MutableList<Int> = ArrayList()
        val adBreaksTime: MutableList<Boolean> = ArrayList()
        return WatchedAdBreaks(adBreaksTime, watchedAdBreaks)
    }

    /**
     * Number of ads in the group that is playing, read from the current period. Returns
     * INVALID_VALUE outside ads.
     */
    override fun getAdGroupCount(): Int {
        if (isPlayerInitialized && player.isPlayingAd()) {
            val period: Timeline.Period = player.getCurrentTimeline()
                    .getPeriod(player.getCurrentPeriodIndex(), Timeline.Period())
            return period.getAdCountInAdGroup(player.getCurrentAdGroupIndex())
        }
        return INVALID_VALUE
    }

    /**
     * Returns the one-based position of the current ad within its group. ExoPlayer reports -1 when
     * no ad is playing, so this yields 0 then.
     */
    override fun getAdGroupIndex(): Int {
        return if (isPlayerInitialized) player.getCurrentAdIndexInAdGroup() + 1 else INVALID_VALUE
    }

    /**
     * Builds the IMA loader only when none is initialized; resetPlaybackState releases it, so a
     * new source gets a new loader. The loader is bound to the current player on every call, which
     * matters after retry() replaces the player.
     */
    override fun getAdsLoader(adsConfiguration: com.google.android.exoplayer2.MediaItem.AdsConfiguration?): AdsLoader {
        if (!isAdsLoaderInitialized()) {
            val imaAdsLoader: ImaAdsLoader = ImaAdsLoader.Builder(context2)
                    .setAdEventListener(adEventListener)
                    .setAdErrorListener(adErrorListener)
                    .setMaxMediaBitrate(maxAdsBitRate)
                    .setVastLoadTimeoutMs(vastLoadTimeoutMs)
                    .setMediaLoadTimeoutMs(mediaLoadTimeoutMs)
                    .build()
            adsLoader = imaAdsLoader
        }
        adsLoader.setPlayer(player)
        return adsLoader
    }

    /**
     * Returns a new list copied from the resolver's items, or an empty list when no source has
     * been set.
     */
    override fun getAllMediaItems(): List<MediaItem<*, *, *, *, *, *>> {
        val result: MutableList<MediaItem<*, *, *, *, *, *>> = ArrayList()
        if (mediaItemResolver != null) {
            result.addAll(mediaItemResolver!!.mediaItemList)
        }
        return result
    }

    override fun getAudioLanguages(): Set<String> {
        return multiAudioLanguageAdapter.getAudioLanguages()
    }

    /**
     * Returns 0 before the player exists, so isMuted reports true then.
     */
    override fun getAudioLevel(): Float {
        return if (isPlayerInitialized) player.getVolume() else 0f
    }

    override fun getAudioTracks(): List<MediaTrack>? {
        return audioTracks
    }

    override fun getBreadcrumb(): String {
        // Calls the VDMSPlayer default explicitly because more than one supertype declares this
        // method.
        return super<VDMSPlayer>.getBreadcrumb()
    }

    @InternalApi
    override val breadcrumbWithTag: BreadcrumbWithTag
        get() {
            val breadcrumb =
                "playerID = ${getPlayerId()} ${telemetryEventDecorator}.breadcrumbWithTag"
            return BreadcrumbWithTag(logTag4, breadcrumb)
        }

    /**
     * Buffered position minus playback position. For example, 12000 buffered at position 9500
     * gives 2500.
     */
    override fun getBufferedDurationMs(): Long {
        return if (!isPlayerInitialized) {
            0
        } else player.getBufferedPosition() - player.getCurrentPosition()
    }

    override fun getCurrentAudioLanguage(): String? {
        return multiAudioLanguageAdapter.getSelectedLanguage()
    }

    /**
     * With no surface the listener gets null at once. Otherwise the surface captures
     * asynchronously, scaled to maxWidth, and deliverBitmap passes the result on.
     */
    override fun getCurrentBitmap(listener: BitmapFetchTask.Listener, maxWidth: Int) {
        val playbackSurface = playbackSurfaceLocal
        if (null == playbackSurface) {
            listener.onBitmapAvailable(null)
            return
        }
        playbackSurface.captureCurrentBitmap({ result -> deliverBitmap(listener, result) }, maxWidth, false)
    }

    /**
     * The live in-stream break takes priority. Otherwise ExoPlayer's ad group and ad index look up
     * a break item on the cached current item. Every path that finds no break clears
     * currentBreakItem.
     */
    override fun getCurrentBreakItem(): BreakItem? {
        if (!isPlayerInitialized) {
            return null
        }
        if (liveInStreamBreakManager.isPlayingAd) {
            return liveInStreamBreakManager.liveInStreamBreakItem
        }
        if (player.isPlayingAd()) {
            val adGroupIndex = player.getCurrentAdGroupIndex()
            val adIndex = player.getCurrentAdIndexInAdGroup()
            val breakItem: BreakItem? = currentMediaItem?.getBreakItem(adGroupIndex, adIndex)
            if (breakItem != null) {
                return breakItem
            }
        }
        currentBreakItem = null
        return null
    }

    /**
     * Returns 0 for content, 1 for an ad reported by the player or by playingAd, and 2 for a live
     * in-stream break. The lateinit check avoids a throw when this is called before the break
     * manager is assigned.
     */
    override fun getCurrentContentType(): Int {
        if (!isPlayerInitialized || !this::liveInStreamBreakManager.isInitialized) {
            return INVALID_VALUE
        }
        if (isPlayingAd) {
            return if (liveInStreamBreakManager.isPlayingAd) {
                2
            } else 1
        }
        return 0
    }

    /**
     * Builds the listener that setPlaybackSurface attaches to each new surface.
     */
    protected override fun createSurfaceListener(): PlaybackSurface.Listener {
        return object : PlaybackSurface.Base() {
            override fun onSurfacesCreated(surfaces: Array<Surface?>) {
                // Hands the new surfaces to the player before anything else, so rendering can
                // resume.
                setSurfaces(surfaces)
                val playbackSurface = playbackSurfaceLocal
                val width: Int = playbackSurface?.getSurfaceWidth() ?: 0
                val height: Int = playbackSurface?.getSurfaceHeight() ?: 0
                val metrics: DisplayMetrics = context2.resources.displayMetrics
                val screenWidth: Int = metrics.widthPixels
                val screenHeight: Int = metrics.heightPixels
                // Passes height first, then width, the same order onVideoSizeChanged uses for
                // onSizeAvailable. A surface without a size reports 0 for both.
                contentChangeDispatcher.onPlayerSizeAvailable(height.toLong(), width.toLong())
                var v: View? = null
                if (playbackSurface is ViewPlaybackSurface) {
                    v = (playbackSurface as ViewPlaybackSurface).getView()
                }
                // Records the surface and screen sizes. The view is included only for view-backed
                // surfaces.
                logEvent(SurfaceChangedEvent(v, screenWidth, screenHeight, width, height))
            }

            override fun onSurfacesDestroyed(surfaces: Array<Surface>) {
                // Detaches the player before the surfaces disappear, blocking until that is done.
                blockingClearSurface()
            }
        }
    }

    /**
     * Finds the stored item whose exoMediaId equals ExoPlayer's current mediaId. If several match,
     * the last one wins.
     */
    override fun getCurrentMediaItem(): MediaItem<*, *, *, *, *, *>? {
        var foundItem: MediaItem<*, *, *, *, *, *>? = null
        if (isPlayerInitialized) {
            val brightCoveMediaItem = player.getCurrentMediaItem()
            for (mediaItem in mediaItems) {
                if (mediaItem.exoMediaId != null && brightCoveMediaItem?.mediaId != null && mediaItem.exoMediaId == brightCoveMediaItem.mediaId) {
                    foundItem = mediaItem
                }
            }
        }
        // Keeps the existing object when the found item has the same identifier.
        // ContentChangeDispatcher compares items by reference, so swapping in an equal copy would
        // look like a content change. No match clears the cache to null.
        if (foundItem == null || !foundItem.isSameAsBasedOnIdentifier(currentMediaItem)) {
            currentMediaItem = foundItem
            Log.d(logTag4, "getCurrentMediaITem " + currentMediaItem)
        }
        return currentMediaItem
    }

    override fun getCurrentObservedBitRateBps(): Long {
        return estimatedBitrate
    }

    open override val currentIndicatedBitRateBps: Long
        // No indicated bitrate is available from the player.
        get() = 0

    /**
     * Returns 0 before the player exists or if the player access throws a NullPointerException.
     */
    override fun getCurrentPositionMs(): Long {
        try {
            if (isPlayerInitialized) {
                // Live HLS positions are shifted by the period's offset in the window. If the
                // period starts 60000 ms before the window, the offset is -60000, so a window
                // position of 5000 becomes 65000.
                if (isLive() && isCurrentItemHls()) {
                    // for live streams after first dvr, adjust for video starting at 0 but dvr starting
                    // at some thing other than 0.
                    var position: Long = player.getCurrentPosition()
                    val timeline: Timeline = player.getCurrentTimeline()
                    if (!timeline.isEmpty()) {
                        val currentPeriodIndex: Int = player.getCurrentPeriodIndex()
                        position -= timeline.getPeriod(currentPeriodIndex, period)
                                .getPositionInWindowMs()
                    }
                    return position
                }
                return player.getCurrentPosition()
            }
        } catch (npe: NullPointerException) {
            Log.e(logTag4, "underlying player is null $this $npe")
        }
        return 0
    }
    /**
     * querying the player to get the index of the current video based on the
     * parameters
     *
     * @return index of the currently set video
     */
    fun getCurrentVideoIndex(): Int {
        // Returns ExoPlayer's current media item index, or INVALID_VALUE before the player exists.
        return if (isPlayerInitialized) player.getCurrentMediaItemIndex() else INVALID_VALUE
    }

    override fun getDroppedFrameCount(): Int {
        return droppedFrameCount
    }

    /**
     * Returns 0 both before the player exists and while the player has no known duration.
     */
    override fun getDurationMs(): Long {
        return if (!isPlayerInitialized || player.getDuration() == C.TIME_UNSET) 0 else player.getDuration()
    }

    override fun getDurationWatchedMs(): Long {
        return watchDurationListener.getDurationWatchedMs()
    }

    override fun getEngineState(): VDMSPlayer.EngineState {
        return engineState
    }

    /**
     * Delegates to the resolver. Returns null when no source has been set.
     */
    fun getLoadedMediaItem(): MediaItem<*, *, *, *, *, *>? {
        return mediaItemResolver?.loadedMediaItem()
    }

    override fun getMaxBitrateBps(): Long {
        return maxBitrateBps
    }

    /**
     * Returns the internal list itself, unlike getAllMediaItems, which copies the resolver's list.
     */
    fun getMediaItems(): List<MediaItem<*, *, *, *, *, *>> {
        return mediaItems
    }

    override fun getPalManagerWrapper(): PalManagerWrapper {
        return palManagerWrapper
    }

    override fun getPlayWhenReady(): Boolean {
        return playWhenReady2
    }

    /**
     * This is the interval used when clock times are gathered from the playback.
     *
     * @return the interval duration in milliseconds.
     */
    val playbackClockTickIntervalMs: Long
        get() = mPlayerConfig.playbackClockTickIntervalMs.toLong()

    override fun getPlaybackSurface(): PlaybackSurface? {
        return playbackSurfaceLocal
    }

    override fun getPlayerId(): String? {
        return playerId
    }

    /**
     * Captures id, pause state, window, a copy of the item list and the shared telemetry
     * decorator. Position and duration are filled only for non-live content, so a live restore
     * does not seek to a stale offset.
     */
    override fun getPlayerState(): VDMSPlayerStateSnapshot {
        val vdmsPlayerState: VDMSPlayerState = VDMSPlayerState.builder()
                .id(playerId)
                .paused(engineState.inPausedState())
                .position(if (!isLive() && isPlayerInitialized) player.getContentPosition() else C.TIME_UNSET)
                .duration(if (!isLive() && isPlayerInitialized) player.getContentDuration() else C.TIME_UNSET)
                .telemetryEventDecorator(telemetryEventDecorator)
                .windowIndex(if (!isPlayerInitialized) 0 else player.getCurrentMediaItemIndex())
                .mediaItems(ArrayList(mediaItems))
                .build()
        return VDMSPlayerStateSnapshot(vdmsPlayerState)
    }

    override fun getTelemetryListeners(): Set<TelemetryListener> {
        return telemetryEventBroadcaster.getTelemetries()
    }

    /**
     * Raw ExoPlayer position, without the live HLS shift that getCurrentPositionMs applies.
     */
    override fun getUnderlyingPlayerCurrentPositionMs(): Long {
        try {
            if (isPlayerInitialized) {
                return player.getCurrentPosition()
            }
        } catch (npe: NullPointerException) {
            Log.e(logTag4, "underlying player is null $this  $npe")
        }
        return 0
    }

    /**
     * Default start position of the current window, or 0 when the player does not exist.
     */
    override fun getWindowDefaultPositionMs(): Long {
        val player = this@VDMSPlayerImpl.player
        if (!isPlayerInitialized) {
            return 0
        }
        val timeline: Timeline = player.getCurrentTimeline()
        val window: Timeline.Window = timeline.getWindow(player.getCurrentMediaItemIndex(), Timeline.Window())
        return window.getDefaultPositionMs()
    }

    /**
     * Start time of the current window as ExoPlayer reports it, or 0 when the player does not
     * exist.
     */
    override fun getWindowStartTimeMs(): Long {
        val player = this@VDMSPlayerImpl.player
        if (!isPlayerInitialized) {
            return 0
        }
        val timeline: Timeline = player.getCurrentTimeline()
        val window: Timeline.Window = timeline.getWindow(player.getCurrentMediaItemIndex(), Timeline.Window())
        return window.windowStartTimeMs
    }

    override fun hasPlaybackBegun(): Boolean {
        return playbackHasBegun
    }

    /**
     * Read from the telemetry decorator's video session, so it reflects whichever decorator
     * initTelemetry installed last.
     */
    val isAutoPlay: Boolean
        get() {
            return telemetryEventDecorator.videoSession.isAutoplay
        }

    override fun isContentProtected(): Boolean {
        return isContentProtectedLocal
    }

    /**
     * True only after a source is set and before the first playback start, while the player is
     * neither idle nor paused.
     */
    override fun isInitiallyBuffering(): Boolean {
        return isPlayerInitialized && !engineState.inIdleState() && !hasPlaybackBegun() &&
                !engineState.inPausedState()
    }

    /**
     * Requires playback to have begun, so a live stream reads as not live until its first playing
     * state. Any exception also yields false.
     */
    override fun isLive(): Boolean {
        try {
            return (isPlayerInitialized && getLoadedMediaItem() != null && hasPlaybackBegun()
                    && (player.isCurrentMediaItemDynamic() || player.getDuration() == C.TIME_UNSET))
        } catch (e: Exception) {
        }
        return false
    }

    override fun isMuted(): Boolean {
        // Any level below 0.0001 counts as muted, so small floating errors near zero still read as
        // silent.
        return getAudioLevel() < 0.0001
    }

    /**
     * Check if OMSDK is enabled
     *
     * @return true if OMSDK is enabled
     */
    val isOMEnabled: Boolean
        get() = isOmEnabledProvider?.isOMEnabled ?: false

    /**
     * Requires a live, unreleased player outside ERROR, plus any of the prepared, playing, paused,
     * complete or INITIALIZED conditions.
     */
    override val isPlaybackReady: Boolean
        get() = if (engineState.inAliveState() && !engineState.inErrorState()) {
            engineState.inPreparedState() || engineState.inPlayingState() || engineState.inPausedState() || engineState.inCompleteState() ||
                    engineState.inInitializedState()
        } else false

    /**
     * True during a live in-stream break or an ad reported on the last timeline change or
     * discontinuity.
     */
    override val isPlayingAd: Boolean
        get() = liveInStreamBreakManager.isPlayingAd || playingAd

    override fun isReadyToSetDataSource(): Boolean {
        // False while the player is loading, so a new source is not set in the middle of a load.
        return engineState.inAliveState() && !engineState.inPreparingState()
    }

    override fun isReleased(): Boolean {
        return released
    }

    /**
     * Records the skip before delegating. Without a resolver it returns a failure status instead
     * of jumping.
     */
    override fun jumpToVideo(position: Int, initialPlaybackPosition: Long): JumpToVideoStatus {
        // TODO signal if we are AFKing.
        playlistInstrumentationHandler.videoSkipped(true)
        return if (mediaItemResolver != null) {
            mediaItemResolver!!.jumpToVideo(position, initialPlaybackPosition)
        } else JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.PLAYER_FAILS_TO_JUMP)
    }

    /**
     * Every logged event goes through the current TelemetryManager, which restoreTelemetry may
     * replace.
     */
    override fun logEvent(event: TelemetryEvent) {
        telemetryManager.updateAndForwardToAnalytics(event)
    }

    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        super.onBandwidthSample(elapsedMs, bytes, bitrate)
        // In this class the indicated bitrate is always 0, because the property is fixed at 0
        // unless a subclass overrides it.
        val currentIndicatedBitRateBps: Long = currentIndicatedBitRateBps
        playbackPerformanceListener.onBitRateSample(currentIndicatedBitRateBps, estimatedBitrate, elapsedMs, maxBitrateBps)
    }

    override fun onCues(cues: List<Cue>) {
        // Availability is signalled on every cue callback. Cues are forwarded only when the list
        // is not empty.
        closedCaptionsListener.onClosedCaptionsAvailable(true)
        if (!cues.isEmpty()) {
            closedCaptionsListener.onCaptions(cues)
        }
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData) {
        // The old bitrate is captured before the superclass handles the change.
        val oldBitrate: Int = videoFormat?.bitrate ?: 0
        super.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData)
        val mediaTrackFormat: Format? = mediaLoadData.trackFormat
        if (mediaTrackFormat != null) {
            val newBitrate: Int = mediaTrackFormat.bitrate
            // Reports only real switches. For example, 800000 to 1500000 is reported, while a
            // format without a bitrate or without track selection data is ignored.
            if (newBitrate > 0 && mediaLoadData.trackSelectionData != null && newBitrate != oldBitrate) {
                playbackPerformanceListener.onBitRateChanged(newBitrate.toLong(), oldBitrate.toLong())
            }
        }
    }

    override fun onDroppedFrames(count: Int, elapsed: Long) {
        super.onDroppedFrames(count, elapsed)
        // Adds each batch to the running total, which resets only with the playback state.
        droppedFrameCount = droppedFrameCount + count
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
        preparing = isLoading
        // Fires onPreparing on each start of loading until the first READY sets prepared.
        if (isLoading && !prepared) {
            contentChangeDispatcher.onPreparing()
        }
    }

    /**
     * Resolver load failure. It is forwarded as is, and the engine state is not changed here.
     */
    override fun onLoadError(mediaItem: MediaItem<*, *, *, *, *, *>?,
                             updateMediaItem: WeakReference<MediaItemResponseCallback>) {
        mediaItemResponseDelegate.onLoadError(mediaItem, updateMediaItem)
    }

    override fun onLoadSuccess(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        mediaItemResponseDelegate.onLoadSuccess(mediaItem)
        // Only the first success after a reset moves INITIALIZING to INITIALIZED, and only then
        // does a pending retry resume playback.
        if (engineState.inInitializingState()) {
            engineState.setState(INITIALIZED, null)
            if (retryPending) {
                retryPending = false
                play()
            }
        }
    }

    /**
     * Network load failure reported by ExoPlayer's media source events.
     */
    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
        super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled)
        // Wraps the IOException as a source error so the same handling as onPlayerError runs. When
        // it is handled, the next play() retries.
        if (handlePlaybackError(ExoPlaybackException.createForSource(error, 2002))) {
            retryOnError = true
        }
        if (!isPlayingAd) {
            return
        }
        val item: MediaItem<*, *, *, *, *, *>? = getCurrentMediaItem()
        if (item != null) {
            try {
                // Every break item whose source matches the failing URI is deactivated, and an
                // error is reported once per break that was still active. A failure here is only
                // logged.
                val breakItems = item.filterBreakItemsMatchingSource(loadEventInfo.uri.toString())
                for (adBreak in breakItems) {
                    if (!adBreak.isDeactivated) {
                        telemetryManager.onPlayerErrorEncountered(VDMSPlayerError(2, "551", loadEventInfo.uri.toString()))
                        adBreak.deactivate()
                    }
                }
            } catch (ex: Exception) {
                Log.e(logTag4, "something wrong with deactivating adbreak " + loadEventInfo.uri)
            }
        }
    }

    override fun onMediaItemTransition(exoMediaItem: com.google.android.exoplayer2.MediaItem?, reason: Int) {
        // Null items and calls before the player exists are ignored.
        if (exoMediaItem == null) {
            return // Nothing to do here
        }
        if (!isPlayerInitialized) {
            return
        }
        val isPlayingAd: Boolean = player.isPlayingAd()
        Log.d(logTag4, "onMediaItemTransition $exoMediaItem isPlayingAd $isPlayingAd")
        // Matched on mediaItemIdentifier.id, not on exoMediaId as in getCurrentMediaItem. If
        // nothing matches, the cached item stays.
        val brightCoveMediaItem = mediaItems.firstOrNull {
            val id = it.mediaItemIdentifier?.id
            id != null && id == exoMediaItem.mediaId
        }
        if (null != brightCoveMediaItem) {
            currentMediaItem = brightCoveMediaItem
            contentChangeDispatcher.onContentChanged(getCurrentContentType(),
                    currentMediaItem, getCurrentBreakItem())
        }
        val item = currentMediaItem
        // Only automatic transitions update the playlist instrumentation. Seeks and playlist edits
        // do not.
        if (item != null && reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
            playlistInstrumentationHandler.mediaItemUpdated(item)
        }
    }

    override fun onNetworkRequestCompleted(uri: Uri, requestStartTimeMs: Long, latencyMs: Long) {
        qoSListener.onNetworkRequestCompleted(uri, requestStartTimeMs, latencyMs)
    }

    /**
     * Acts only when the player is already READY. Otherwise the READY branch of
     * onPlaybackStateChanged emits the same begun, playing and paused events later.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        playWhenReady2 = playWhenReady
        if (lastPlaybackState == Player.STATE_READY) {
            if (playWhenReady) {
                if (!playbackHasBegun) {
                    // The DASH event streams of the first period are processed before
                    // onPlaybackBegun fires.
                    processDashEventStreams(0)
                    playbackHasBegun = true
                    contentChangeDispatcher.onPlaybackBegun()
                }
                contentChangeDispatcher.onPlaying()
            } else if (playbackHasBegun) {
                contentChangeDispatcher.onPaused()
            }
        }
    }

    override fun onPlaybackParametersChanged(parameters: com.google.android.exoplayer2.PlaybackParameters) {
        super.onPlaybackParametersChanged(parameters)
        if (!isPlayerInitialized) {
            return
        }
        // Converts ExoPlayer parameters to this SDK's PlaybackParameters, carrying only the speed.
        contentChangeDispatcher.onPlaybackParametersChanged(PlaybackParameters(parameters.speed))
    }

    /**
     * The early returns in the READY branch store lastPlaybackState themselves, because they skip
     * the store at the end.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        Log.v(logTag4, "onPlaybackStateChanged: mPlayWhenReady: " + playWhenReady2 + ", playbackHasBegun="
                + playbackHasBegun + ", bufferedDuration=" + getBufferedDurationMs() + ", obitrate="
                + getCurrentObservedBitRateBps() + ", playbackState: " + describePlaybackState(playbackState) + ", " + this)
        when (playbackState) {
            Player.STATE_IDLE -> {
                contentChangeDispatcher.onIdle()
            }
            Player.STATE_BUFFERING -> {
                if (!buffering) {
                    buffering = true
                    // Only the first BUFFERING after a READY starts a buffer event.
                    qoSListener.onBufferStart()
                }
            }
            Player.STATE_READY -> {
                if (buffering) {
                    buffering = false
                    qoSListener.onBufferComplete()
                }
                // Seek completion is reported at the position reached, or at 0 when in ERROR. When
                // paused it returns before the prepared step below.
                if (seekPending) {
                    seekPending = false
                    qoSListener.onSeekComplete(if (engineState.inErrorState()) 0 else player.getCurrentPosition())
                    if (!playWhenReady2) {
                        lastPlaybackState = playbackState
                        return
                    }
                }
                // The first READY of a source reports onPrepared. When paused it stops there, so
                // no paused event follows.
                if (!prepared) {
                    preparing = false
                    prepared = true
                    contentChangeDispatcher.onPrepared()
                    if (!playWhenReady2) {
                        lastPlaybackState = playbackState
                        return
                    }
                }
                if (playWhenReady2) {
                    if (!playbackHasBegun) {
                        processDashEventStreams(0)
                        playbackHasBegun = true
                        contentChangeDispatcher.onPlaybackBegun()
                    }
                    contentChangeDispatcher.onPlaying()
                } else if (playbackHasBegun) {
                    contentChangeDispatcher.onPaused()
                }
            }
            Player.STATE_ENDED -> {
                // Repeated ENDED reports are ignored. The final play time is reported as duration
                // over duration, then completion is judged by whether a current item can be found,
                // and the media clock stops.
                if (lastPlaybackState != playbackState) {
                    playTimeChangedListener.onPlayTimeChanged(getDurationMs(), getDurationMs())
                    if (getCurrentMediaItem() != null) {
                        contentChangeDispatcher.onPlayComplete()
                    } else {
                        contentChangeDispatcher.onPlayIncomplete()
                    }
                    mediaClock.stop()
                }
            }
            else -> {
                Log.w(logTag4, "Unknown State: $playbackState")
            }
        }
        lastPlaybackState = playbackState
    }

    override fun onPlayerError(error: PlaybackException) {
        // Errors that handlePlaybackError declines become ERROR. toVdmsError always builds type 1,
        // so setState also releases the player.
        if (!handlePlaybackError(error)) {
            engineState.setState(ERROR, toVdmsError(error))
        }
    }

    /**
     * Only a DASH manifest is handled. The period at ExoPlayer's relative period index is passed
     * to the live break manager, together with the discontinuity reason.
     */
    private fun processDashEventStreams(reason: Int) {
        if (!isPlayerInitialized) {
            return
        }
        val manifest: Any? = player.getCurrentManifest()
        if (manifest == null || manifest !is DashManifest) {
            return
        }
        Log.d(logTag4, "Processing EventStreams in DashManifest")
        val index: Int = player.getRelativePeriodIndex()
        // The bounds check skips an unset index or an index beyond the manifest's period count.
        if (index != C.INDEX_UNSET && index < manifest.getPeriodCount()) {
            val period: com.google.android.exoplayer2.source.dash.manifest.Period = manifest.getPeriod(index)
            liveInStreamBreakManager.discontinuityWithPeriod(period, reason)
        }
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        Log.d(logTag4, "onPositionDiscontinuity reason $reason current ${getCurrentMediaItem()?.mediaItemIdentifier?.id} loadedMediaItem ${getLoadedMediaItem()?.mediaItemIdentifier?.id}")
        // Only handled once a manifest exists. The empty list clears captions left on screen, and
        // the content change reuses the cached item instead of a new lookup.
        if (isPlayerInitialized) {
            if (player.getCurrentManifest() != null) {
                currentMediaItemIndex = player.getCurrentMediaItemIndex()
                playingAd = player.isPlayingAd()
                closedCaptionsListener.onCaptions(ArrayList())
                playTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs())
                contentChangeDispatcher.onContentChanged(getCurrentContentType(), currentMediaItem, getCurrentBreakItem())
                processDashEventStreams(reason)
            }
        }
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        val loadedMediaItem: MediaItem<*, *, *, *, *, *>? = getLoadedMediaItem()
        // Bypasses the duplicate check, so listeners receive the loaded item on every first frame
        // even when nothing changed.
        contentChangeDispatcher.forceContentChanged(getCurrentContentType(),
                loadedMediaItem, getCurrentBreakItem())
        contentChangeDispatcher.onRenderedFirstFrame()
    }

    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) {
        super.onSelectedTrackUpdated(abrAnalytics)
        playbackPerformanceListener.onSelectedTrackUpdated(abrAnalytics)
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // Reads the player without an initialization check, so this relies on ExoPlayer calling
        // back only while its player exists.
        playingAd = player.isPlayingAd()
        playbackPerformanceListener.onTimelineChanged(timeline, reason)
        playTimeChangedListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs())
        contentChangeDispatcher.onContentChanged(getCurrentContentType(),
                getCurrentMediaItem(),
                getCurrentBreakItem())
        // Source updates also pass the current item to the playlist instrumentation.
        if (reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) {
            playlistInstrumentationHandler.handleUpdates(getCurrentMediaItem())
        }
    }

    /**
     * Rebuilds the audio, caption and video track lists from every track group. The group index i
     * and the track index j are stored in each MediaTrack, so updateWithMediaTrack can find the
     * track again.
     */
    override fun onTracksInfoChanged(tracksInfo: TracksInfo) {
        super.onTracksInfoChanged(tracksInfo)
        val audioList: MutableList<MediaTrack> = ArrayList()
        val closeCaptionList: MutableList<MediaTrack> = ArrayList()
        val videoTracksGroupedGroupIndexMap: MutableMap<Int, MutableList<MediaTrack>> = HashMap()
        // Get metadata and ids of all the MediaTracks for matching when new track is selected
        val trackGroupsInfos: ImmutableList<TracksInfo.TrackGroupInfo> = tracksInfo.getTrackGroupInfos()
        for (i in 0 until trackGroupsInfos.size) {
            val trackGroupInfo: TracksInfo.TrackGroupInfo = trackGroupsInfos.get(i)
            for (j in 0 until trackGroupInfo.getTrackGroup().length) {
                val format: Format? = trackGroupInfo.getTrackGroup().getFormat(j)
                // Formats without a sample MIME type are skipped, so they appear in no list.
                if (format?.sampleMimeType == null) {
                    continue
                }
                val mimeType: String = format.sampleMimeType!!
                val isSelected: Boolean = trackGroupInfo.isTrackSelected(j)
                val mediaTrack = MediaTrack(j, i, format.id, format.language,
                        format.bitrate, format.width, format.height, isSelected, mimeType)
                // Classification is by substring and in this order. For example, a type containing
                // "cea-608" lands in the caption list unless it also contains "audio".
                if (mimeType.contains("audio")) {
                    audioList.add(mediaTrack)
                } else if (mimeType.contains("text") || mimeType.contains("vtt") || mimeType.contains("cea-608")) {
                    // The "1/8219" caption track is only kept when the player config allows it.
                    if ("1/8219" != mediaTrack.getid() ||
                            mPlayerConfig.allowClosedCaptionFakeTrack) {
                        closeCaptionList.add(mediaTrack)
                    }
                } else if (mimeType.contains("video")) {
                    // save all the tack that comes from same group
                    if (!videoTracksGroupedGroupIndexMap.containsKey(mediaTrack.groupIndex)) {
                        videoTracksGroupedGroupIndexMap[mediaTrack.groupIndex] = ArrayList()
                        // only add auto if more than one options.
                        if (trackGroupInfo.getTrackGroup().length > 1) {
                            // The AUTO entry uses track index -1, which updateWithMediaTrack
                            // treats as clearing the override. A group of three renditions yields
                            // AUTO followed by the three tracks. A group with one rendition gets
                            // no AUTO entry.
                            videoTracksGroupedGroupIndexMap[mediaTrack.groupIndex]!!.add(MediaTrack(
                                    -1, mediaTrack.groupIndex,
                                    "AUTO", null, -1,
                                    -1, -1, mediaTrack.isSelected,
                                    mimeType
                            ))
                        }
                    }
                    videoTracksGroupedGroupIndexMap[mediaTrack.groupIndex]?.add(mediaTrack)
                }
            }
        }
        // This block runs once after all track groups, so listeners receive the lists for
        // every group. audioTracks is replaced only when audio was found, so a track set
        // without audio leaves the previous list in place.
        if (audioList.isNotEmpty()) {
            Log.d(logTag4, "video has more than one audio")
            audioTracks = audioList
            multiAudioTrackListener.onMultiAudioTrackAvailable()
        }
        // Captions are announced only while a text renderer is enabled. Otherwise the item is
        // marked as having none.
        if (closeCaptionList.isNotEmpty() && isTextRendererEnabled()) {
            setClosedCaptionsOnItem(true)
            closedCaptionsListener.onClosedCaptionsAvailable(true)
            closedCaptionsListener.onCaptionTracksDetection(closeCaptionList)
        } else {
            setClosedCaptionsOnItem(false)
            closedCaptionsListener.onClosedCaptionsAvailable(false)
        }
        // Every call passes the full map, including an empty one when no video was found.
        videoTrackListener.onGroupVideoTracksFound(videoTracksGroupedGroupIndexMap)
    }

    override fun onVideoFrameAboutToBeRendered(presentationTimeUs: Long, releaseTimeNs: Long, format: Format, mediaFormat: MediaFormat?) {
        super.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat)
        videoFrameMetadataListener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        // Height first, then width, matching the surface size report in createSurfaceListener.
        contentChangeDispatcher.onSizeAvailable(videoSize.height.toLong(), videoSize.width.toLong())
    }

    /**
     * Does nothing before the player exists.
     */
    override fun pause() {
        Log.d(logTag4, "pause $this")
        if (!isPlayerInitialized) {
            return
        }
        player.pause()
        // Schedules the live stop task after the configured pause timeout. The task stops the
        // player only if the stream is still live and not ended when it runs.
        mainHandler.postDelayed(liveStopTask, mPlayerConfig.liveVideoPauseTimeout.toLong())
        mediaClock.stop()
    }

    override fun play() {
        Log.d(logTag4, "play $this")
        // Resetting first lets a play after an error or with a missing resolver rebuild the source
        // before prepareIfIdle checks the state.
        resetSourceIfNeeded()
        // When preparation is not possible and no load error was handled, it returns before
        // setting playWhenReady. With a handled error it retries and still asks to play, and
        // onLoadSuccess plays again once the new resolver loads.
        if (!prepareIfIdle()) {
            if (!retryOnError) {
                return
            }
            retryOnError = false
            retry()
        }
        setPlayWhenReady(true)
        contentChangeDispatcher.onPlayRequest()
        mediaClock.start(playbackClockTickIntervalMs)
        contentChangeDispatcher.onIntentToPlay()
        mainHandler.removeCallbacks(liveStopTask)
        // A live stop that fired during the pause is reported once as an error of type 2, which
        // setState forwards without releasing the player.
        if (liveStopTask.stopped) {
            liveStopTask.stopped = false
            contentChangeDispatcher.onPlayerErrorEncountered(VDMSPlayerError(2, "50", "Recovering from long pause on live"))
        }
    }

    override fun prepareForViewDetach() {
        // Asks the current surface, if any, to be kept for reuse when its view detaches.
        playbackSurfaceLocal?.reuseOnDetach()
    }

    /**
     * True when the engine state is INITIALIZED and the player has not ended, so it can play; it
     * prepares only a player that is idle. A prepared player is left as it is: preparing it again
     * seeks it to where it stands, and each play() (audio focus calls one on every onPlaying)
     * would then hold it there.
     */
    private fun prepareIfIdle(): Boolean {
        Log.d(logTag4, "engineState $engineState" + "inIdelState " + engineState.inIdleState())
        if (!isPlayerInitialized) {
            return false
        }
        if (engineState.inInitializedState() && !engineState.inCompleteState()) {
            if (!engineState.inIdleState()) {
                return true
            }
            // Live dynamic items restart from 0 instead of the position left behind. Other items
            // resume at the current position.
            if (player.isCurrentMediaItemLive() && player.isCurrentMediaItemDynamic()) {
                prepareToPlay(player.getCurrentMediaItemIndex(), 0)
            } else {
                prepareToPlay(player.getCurrentMediaItemIndex(), player.getCurrentPosition())
            }
            return true
        }
        return false
    }

    /**
     * Ignored unless the state is INITIALIZED. The playback clock is attached before prepare, so
     * play-time ticks reach listeners from the start.
     */
    override fun prepareToPlay(videoIndex: Int, startTime: Long) {
        Log.d(logTag4, "prepareToPlay: $videoIndex pos: $startTime")
        if (!isPlayerInitialized || !engineState.inInitializedState()) {
            return
        }
        attachPlaybackClock()
        player.prepare()
        super.prepareToPlay(videoIndex, startTime)
    }

    override fun release() {
        Log.d(logTag4, "releasing $this")
        // Position and duration are read before releasePlayer. The RELEASED state reports
        // onPlayIncomplete when position is below duration, for example 42000 of 120000.
        var currentPosition: Long = 0
        var duration: Long = 0
        if (isPlayerInitialized) {
            currentPosition = player.getCurrentPosition()
            duration = player.getDuration()
        }
        super.releasePlayer()
        if (mediaItemResolver != null) {
            mediaItemResolver!!.release()
        }
        // Set before the hubs are destroyed, so the incomplete event can still be delivered.
        engineState.setState(RELEASED, Pair(currentPosition, duration))
        telemetryEventDecorator.onEvent(PlayerReleasedEvent(SystemClock.elapsedRealtime()))
        contentChangeDispatcher.destroy()
        playTimeChangedListener.destroy()
        closedCaptionsListener.destroy()
        qoSListener.destroy()
        multiAudioTrackListener.destroy()
        multiAudioLanguageAdapter.release()
        videoTrackListener.destroy()
        videoApiTelemetryListener.destroy()
        videoFrameMetadataListener.destroy()
        cueManager.destroy()
        id3CueManager.destroy()
        // The playback clock is detached and the media clock stopped, so no tick reaches the
        // destroyed hubs.
        mediaClock.removeClockEventListener(playbackClock)
        mediaClock.stop()
        telemetryEventDecorator.clear()
        telemetryEventBroadcaster.destroy()
        mainHandler.removeCallbacks(liveStopTask)
        // Drops the wrappers, so a later removePlaybackEventListener logs a warning and
        // unregisters the raw listener.
        playbackEventListeners.clear()
    }

    override fun removeClosedCaptionsEventListener(closedCaptionsEventListener: ClosedCaptionsEventListener) {
        closedCaptionsListener.unregisterListener(closedCaptionsEventListener)
    }

    override fun removeCueListener(cueListener: CueListener) {
        // Listeners are removed from both cue managers, matching addCueListener.
        cueManager.unregisterListener(cueListener)
        id3CueManager.unregisterListener(cueListener)
    }

    override fun removeMultiAudioLanguageListener(multiAudioLanguageListener: MultiAudioLanguageListener) {
        multiAudioLanguageAdapter.removeListener(multiAudioLanguageListener)
    }

    override fun removeMultiAudioTrackListener(multiAudioTrackListener: MultiAudioTrackListener) {
        this.multiAudioTrackListener.unregisterListener(multiAudioTrackListener)
    }

    /**
     * Unregisters the wrapper built by addPlaybackEventListener. A listener with no wrapper is
     * unregistered as is, after a warning.
     */
    override fun removePlaybackEventListener(playbackEventListener: PlaybackEventListener) {
        val wrappedListener: PlaybackEventListener? = playbackEventListeners[playbackEventListener]
        if (wrappedListener != null) {
            contentChangeDispatcher.unregisterListener(wrappedListener)
            playbackEventListeners.remove(playbackEventListener)
        } else {
            Log.w(logTag4, "Should not be removing unwrapped PlaybackEventListener. Something is wrong")
            contentChangeDispatcher.unregisterListener(playbackEventListener)
        }
    }

    override fun removePlaybackPerformanceListener(playbackPerformanceListener: PlaybackPerformanceListener) {
        this.playbackPerformanceListener.unregisterListener(playbackPerformanceListener)
    }

    override fun removePlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener: PlaybackPlayTimeChangedListener) {
        playTimeChangedListener.unregisterListener(playbackPlayTimeChangedListener)
    }

    override fun removeQoSEventListener(qoSEventListener: QoSEventListener) {
        qoSListener.unregisterListener(qoSEventListener)
    }

    override fun removeTelemetryListener(telemetryListener: TelemetryListener) {
        telemetryEventBroadcaster.removeTelemetryListener(telemetryListener)
    }

    /**
     * Removes the listener from each hub addVDMSPlayerListener added it to.
     */
    override fun removeVDMSPlayerListener(playerListener: VDMSPlayerListener) {
        removePlaybackEventListener(playerListener)
        removeQoSEventListener(playerListener)
        removePlaybackPlayTimeChangedListener(playerListener)
        removePlaybackPerformanceListener(playerListener)
        removeClosedCaptionsEventListener(playerListener)
        removeCueListener(playerListener)
        removeMultiAudioLanguageListener(playerListener)
        removeMultiAudioTrackListener(playerListener)
        removeVideoTrackListener(playerListener)
        removeTelemetryListener(playerListener)
        removeVideoAPITelemetryListener(playerListener)
        removeVideoFrameMetaDataListener(playerListener)
    }

    override fun removeVideoAPITelemetryListener(videoAPITelemetryListener: VideoAPITelemetryListener<*>?) {
        videoApiTelemetryListener.unregisterListener(videoAPITelemetryListener)
    }

    override fun removeVideoFrameMetaDataListener(videoFrameMetadataListener: VideoFrameMetadataListener) {
        this.videoFrameMetadataListener.unregisterListener(videoFrameMetadataListener)
    }

    override fun removeVideoTrackListener(multiAudioTrackListener: VideoTrackListener) {
        videoTrackListener.unregisterListener(multiAudioTrackListener)
    }

    override fun renderedFirstFrame(): Boolean {
        return renderedFirstFrame
    }

    override fun restorePlayerState(vdmsPlayerStateSnapshot: VDMSPlayerStateSnapshot) {
        val vdmsPlayerState: VDMSPlayerState = vdmsPlayerStateSnapshot.getVDMSPlayerState()
        applySavedState(vdmsPlayerState)
    }

    /**
     * @param bitrate the maximum video bitrate
     */
    override fun setMaxBitrate(bitrate: Int) {
        // Stores the cap and rebuilds the track selector parameters with it. This throws if no
        // track selector exists.
        maxBitrateBps = bitrate.toLong()
        val trackSelectionParameters = trackSelector!!.parameters
        val trackSelectionParameters2 = trackSelectionParameters.buildUpon()
                .setMaxVideoBitrate(bitrate)
                .build()
        trackSelector!!.parameters = trackSelectionParameters2
    }

    override fun setMediaItemResponseListener(mediaItemResponseListener: MediaItemResponseListener) {
        mediaItemResponseDelegate = mediaItemResponseListener
    }

    /**
     * Does not update playWhenReady2. That happens when ExoPlayer calls onPlayWhenReadyChanged.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (isPlayerInitialized) {
            Log.d(logTag4, "setPlayWhenReady set to:$playWhenReady, $this")
            player.setPlayWhenReady(playWhenReady)
        } else {
            Log.d(logTag4, "!!!!!setPlayWhenReady skipped-player == null!, parm playWhenReady:$playWhenReady, $this")
        }
    }

    /**
     * Updates variable for playback parameter
     *
     * @param playbackParameters class to determine playback parameter (speed)
     */
    override fun setPlaybackParameter(playbackParameters: PlaybackParameters) {
        if (isPlayerInitialized) {
            // Only the speed is passed on. Calls before the player exists are dropped.
            player.setPlaybackParameters(com.google.android.exoplayer2.PlaybackParameters(playbackParameters.playbackSpeed))
        }
    }

    /**
     * Switches the playback surface.
     *
     * @param playbackSurface new surface to use.
     */
    override fun setPlaybackSurface(playbackSurface: PlaybackSurface?) {
        // The old surface stops notifying this player before it is replaced.
        playbackSurfaceLocal?.removeListener(mPlaybackSurfaceListener)
        // A new surface first detaches the player's current video surface.
        playbackSurface?.run {
            if (isPlayerInitialized) {
                player.setVideoSurface(null)
            }
        }
        playbackSurfaceLocal = playbackSurface
        // A null surface only clears the reference. The player keeps whatever surface it had.
        if (null == playbackSurface) return
        if (!isPlayerInitialized) {
            return
        }
        Log.d(logTag4, "setting playbackSurface - " + if (playbackSurface is SurfaceViewPlaybackSurface) "surfaceView" else "textureView")
        // Attaches the first surface at once and listens for later create and destroy events,
        // which reach the player through createSurfaceListener.
        player.setVideoSurface(playbackSurface.getSurfaces()?.get(0))
        // Add the surface listener for catching surface created and destroyed
        mPlaybackSurfaceListener = createSurfaceListener()
        playbackSurface.addListener(mPlaybackSurfaceListener!!)
        playbackSurface.setIsValid(false)
    }

    /**
     * Switches to next playback config, which updates values of certain behaviors of how the player works.
     * @param playerConfig
     */
    override fun setPlayerConfig(playerConfig: PlayerConfig) {
        // An equal config is ignored. Otherwise only the playback clock is told. The ad settings
        // read from the config at construction keep their values.
        if (playerConfig == mPlayerConfig) {
            return
        }
        mPlayerConfig = playerConfig
        playbackClock.updatePlayerConfig(mPlayerConfig)
    }

    override fun setSource(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        // Null input is ignored, leaving the current source in place.
        if (mediaItem == null) {
            return
        }
        setSource(listOf(mediaItem))
    }

    override fun setSource(items: List<MediaItem<*, *, *, *, *, *>>?) {
        if (items == null) {
            return
        }
        // Replaces the item list with a new one. Items without an exoMediaId are dropped before
        // the resolver sees the list.
        mediaItems = ArrayList()
        addMediaItems(items)
        setSourceInternal(mediaItems)
    }

    private fun addMediaItems(aMediaItemList: List<MediaItem<*, *, *, *, *, *>>?) {
        aMediaItemList?.forEach {
            addMediaItem(it)
        }
    }

    /**
     * Items without an exoMediaId are dropped with a warning, because every lookup here matches on
     * that id.
     */
    private fun addMediaItem(mediaItem: MediaItem<*, *, *, *, *, *>) {
        if (mediaItem.exoMediaId == null) {
            Log.w(logTag4, "cannot use $mediaItem"+"as its exoMediaId == null")
        } else {
            mediaItems.add(mediaItem)
        }
    }


    private fun setSourceInternal(items: List<MediaItem<*, *, *, *, *, *>>) {
        // An empty list or a missing player sets index -1 and leaves the engine state unchanged.
        if (items.isEmpty() || !isPlayerInitialized) {
            currentMediaItemIndex = -1
            return
        }
        Log.d(logTag4, "setSource $mediaItems")
        try {
            // A new resolver is built on each call. It shares the mediaItems list and receives
            // this player as both player and response listener.
            mediaItemResolver = MediaItemResolver(this, player,
                    videoApiTelemetryListener, this, contentChangeDispatcher, mediaItems, task, palManagerWrapper)
            // The reset moves the state to INITIALIZING before resolving starts, so onLoadSuccess
            // can move it to INITIALIZED.
            resetPlaybackState()
            mediaItemResolver!!.resolve(0)
            getPlaybackSurface()?.setIsValid(false)
            isContentProtectedLocal = false
        } catch (ise: IllegalStateException) {
            // An IllegalStateException becomes an error of type 1, which also releases the player.
            // The index below is still set to 0.
            engineState.setState(ERROR, VDMSPlayerError(1, "17", "failed setSource"))
        }
        currentMediaItemIndex = 0
    }

    override fun setVideoSurface(surface: Surface) {
        if (isPlayerInitialized) {
            player.setVideoSurface(surface)
        }
    }

    /**
     * Both clear methods log a ClearVideoSurfaceEvent only when the player exists.
     */
    override fun clearVideoSurface(surface: Surface) {
        if (isPlayerInitialized) {
            player.clearVideoSurface(surface)
            logEvent(ClearVideoSurfaceEvent())
        }
    }

    override fun clearVideoSurface() {
        if (isPlayerInitialized) {
            player.clearVideoSurface()
            logEvent(ClearVideoSurfaceEvent())
        }
    }

    /**
     * These setters and clearers pass straight through to the player and do nothing before it
     * exists.
     */
    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder) {
        if (isPlayerInitialized) {
            player.setVideoSurfaceHolder(surfaceHolder)
        }
    }

    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder) {
        if (isPlayerInitialized) {
            player.clearVideoSurfaceHolder(surfaceHolder)
        }
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView) {
        if (isPlayerInitialized) {
            player.setVideoSurfaceView(surfaceView)
        }
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView) {
        if (isPlayerInitialized) {
            player.clearVideoSurfaceView(surfaceView)
        }
    }

    override fun setVideoTextureView(textureView: TextureView) {
        if (isPlayerInitialized) {
            player.setVideoTextureView(textureView)
        }
    }

    override fun clearVideoTextureView(textureView: TextureView) {
        if (isPlayerInitialized) {
            player.clearVideoTextureView(textureView)
        }
    }

    override fun skipAd() {}
    /**
     * Marks the skip, then delegates. Without a resolver nothing moves.
     */
    override fun skipNextVideo(initialPositionMs: Long) {
        // TODO signal if we are AFKing.
        playlistInstrumentationHandler.videoSkipped(true)
        if (mediaItemResolver != null) {
            mediaItemResolver!!.skipToNextVideo(initialPositionMs)
        }
    }

    /**
     * Marks the skip, then delegates. Without a resolver nothing moves.
     */
    override fun skipPreviousVideo(initialPositionMs: Long) {
        // TODO signal if we are AFKing.
        playlistInstrumentationHandler.videoSkipped(true)
        if (mediaItemResolver != null) {
            mediaItemResolver!!.skipToPreviousVideo(initialPositionMs)
        }
    }

    override fun stop() {
        Log.d(logTag4, "stop")
        if (!isPlayerInitialized) {
            return
        }
        player.stop()
        // UNINITIALIZED dispatches nothing. After stop, play() does not prepare again until a new
        // source brings the state back to INITIALIZED.
        engineState.setState(UNINITIALIZED, null)
        mainHandler.removeCallbacks(liveStopTask)
        mediaClock.stop()
    }

    /**
     * Selects the given track, or with track index -1 returns its group to automatic selection.
     */
    override fun updateWithMediaTrack(mediaTrack: MediaTrack) {
        if (trackSelector == null) {
            return
        }
        val trackIndex : Int = mediaTrack.getTrackIndex()
        val groupIndex: Int = mediaTrack.getGroupIndex()
        val mimeType: String = mediaTrack.getMimeType()
        val tracksInfo = TracksInfo(player.exoPlayer.currentTracks)
        val trackGroupInfos = tracksInfo.getTrackGroupInfos()
        // The stored group index must still be valid for the current tracks. An index out of range
        // throws.
        val trackGroup = trackGroupInfos[groupIndex].trackGroup
        if (-1 == trackIndex) {
            // auto mode: clear any override on this track group
            player.setTrackSelectionParameters(
                    player.exoPlayer.getTrackSelectionParameters().buildUpon()
                            .clearOverride(trackGroup)
                            .build())
            return
        }
        for (j in 0 until trackGroup.length) {
            val mimeType2: String? = trackGroup.getFormat(j).sampleMimeType
            val id: String? = trackGroup.getFormat(j).id
            // Matches on both MIME type and format id. If several tracks match, the last one
            // applied wins.
            if (null != mimeType2 && mimeType2 == mimeType && null != id && id == mediaTrack.getid()) {
                // Only the overrides of this group's track type are replaced, so choices made for
                // other track types stay. A track matches only when both MIME type and format id
                // equal the requested track.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .clearOverridesOfType(trackGroup.type)
                        .addOverride(TrackSelectionOverride(trackGroup, Ints.asList(trackIndex)))
                        .build())
            }
        }
    }

    /**
     * Throws if no track selector exists. Only the preferred language changes.
     */
    override fun updatePreferredAudioLanguage(preferredAudioLanguage: String) {
        val trackSelectionParameters = trackSelector!!.parameters
        val trackSelectionParameters2 = trackSelectionParameters.buildUpon()
                .setPreferredAudioLanguage(preferredAudioLanguage)
                .build()
        trackSelector!!.parameters = trackSelectionParameters2
    }

    private fun resetSourceIfNeeded() {
        if (!isPlayerInitialized) {
            return
        }
        // Reapplies the playlist when idle without a resolver, or after an error.
        val playlistIdle = mediaItemResolver == null && engineState.inIdleState()
        // An ERROR state with a resolver also rebuilds the source, so play() after a failure
        // starts from a fresh resolver.
        if (playlistIdle || (mediaItemResolver != null && engineState.inErrorState())) {
            setSource(ArrayList(mediaItems))
        }
    }

    private fun toVdmsError(playbackException: PlaybackException): VDMSPlayerError {
        // Starts from the generic code for the exception. Source and decoder-init errors replace
        // it with their own sub codes.
        var errorSubCode: String = ErrorCode.getPlayerErrorCode(playbackException)
        var shouldSecure = false
        var message: String? = playbackException.message
        if (playbackException is ExoPlaybackException) {
             when (playbackException.type){
                ExoPlaybackException.TYPE_SOURCE -> {
                    // For HTTP failures the message carries status, body and URI. Other source
                    // errors use the cause's message.
                    message = "Source Exception: " + ((playbackException.sourceException as? YOkHttpDataSource.InvalidResponseCodeWithBodyException)?.let { e ->
                        "DataSource IO Error, response code: " + e.responseCode +
                                ", message: " + e.responseBody +
                                ", uri: " + e.dataSpec.uri
                    } ?: playbackException.sourceException.message)
                    TinyLoggerBase.logE(logTag4, message ?: "unknown", playbackException.sourceException)
                    errorSubCode = "32"
                }
                ExoPlaybackException.TYPE_RENDERER -> {
                    (playbackException.rendererException as? MediaCodecRenderer.DecoderInitializationException)?.let { e ->
                        shouldSecure = e.secureDecoderRequired
                        message = if (e.codecInfo != null && e.codecInfo!!.name != null) {
                            "Renderer Exception: Unable to instantiate decoder " + e.codecInfo
                        } else if (e.cause is MediaCodecUtil.DecoderQueryException) {
                            "Renderer Exception: Unable to query device decoders"
                        } else if (e.secureDecoderRequired) {
                            "Renderer Exception: This device does not provide a secure decoder for " + e.mimeType
                        } else {
                            "Renderer Exception: This device does not provide a decoder for " + e.mimeType
                        }
                        errorSubCode = "55"
                    }
                    TinyLoggerBase.logE(logTag4, message ?: "unknown", playbackException.rendererException)
                }
                ExoPlaybackException.TYPE_UNEXPECTED -> {
                    message = "Unexpected Exception: ${playbackException.unexpectedException.message}"
                    TinyLoggerBase.logE(logTag4, message ?: "n/a", playbackException.unexpectedException)
                }
                 else -> {}
            }
        }
        // Null or empty messages become "unknown exception", so the non-null assertion below
        // cannot throw.
        if (TextUtils.isEmpty(message)) {
            message = "unknown exception"
        }
        // Always type 1, which setState(ERROR) answers by releasing the player.
        return VDMSPlayerError(1, errorSubCode, message!!, shouldSecure)
    }

    /**
     * Handles source errors of the player.
     *
     * @return true when the error was handled here
     */
    private fun handlePlaybackError(error: PlaybackException?): Boolean {
        // Only ExoPlaybackException of source type is handled. Every other error returns false.
        if (error == null || error !is ExoPlaybackException) {
            return false
        }
        val type: Int = error.type
        if (type == ExoPlaybackException.TYPE_SOURCE) {
                when (val throwable: IOException? = error.sourceException) {
                    is YOkHttpDataSource.InvalidResponseCodeWithBodyException -> {
                        Log.d(logTag4, "DataSource IO Error, response code: " + throwable.responseCode + ", message: " + throwable.responseBody + ", uri: " + throwable.dataSpec.uri)
                        // An HTTP error with a body is reported, and the state changes only for
                        // codes 400 to 500.
                        reportHttpError(throwable.responseCode, throwable.responseBody, throwable.dataSpec.uri)
                    }
                    is BehindLiveWindowException -> {
                        Log.d(logTag4, "Resetting to Live because of:$throwable")
                        // Falling behind the live window restarts the playlist from the first item
                        // with a new resolver.
                        setSourceInternal(mediaItems)
                    }
                    is HttpDataSource.InvalidResponseCodeException -> {
                        val encodedPath = throwable.dataSpec.uri.encodedPath
                        // A failed VTT segment first disables text rendering and retries. If text
                        // was already disabled, the HTTP error is reported instead.
                        if (URLPathUtil.DEFAULT.isUriEncodedPathVtt(encodedPath)) {
                            Log.d(logTag4, "Retrying to play after disabling TextRenderer because of vtt segments fails $throwable")
                            if (retryWithoutTextRenderer()) {
                                return true
                            }
                        }
                        reportHttpError(throwable.responseCode, String(throwable.responseBody, Charsets.UTF_8), throwable.dataSpec.uri)
                    }
                    is ParserException -> {
                        // A parse failure disables text rendering and retries. If text was already
                        // disabled it returns false, so onPlayerError sets ERROR.
                        if (setTextRendererDisabled(true)) {
                            // Now trying to play after disabling VTT
                            getCurrentMediaItem()?.let {
                               TinyLoggerBase.logBreadcrumbWithTag(
                                        BreadcrumbWithTag(
                                            logTag4,
                                            it.breadcrumb
                                        )
                                    )
                            }
                            TinyLoggerBase.logE(logTag4, "ParserException", throwable)
                            retry()
                        } else {
                            return false
                        }
                    }
                }
            // Any other source exception also counts as handled, so onPlayerError does not set
            // ERROR for it.
            return true
        }
        return false
    }

    /**
     * Returns true only if at least one text renderer changed. Both the track selector and the
     * player receive the new parameters.
     */
    private fun setTextRendererDisabled(disabled: Boolean): Boolean {
        if (!isPlayerInitialized) {
            return false
        }
        var result = false
        val rendererCount: Int = player.getRendererCount()
        for (rendererIndex in 0 until rendererCount) {
            if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                val rendererDisabled: Boolean = trackSelector!!.parameters
                        .getRendererDisabled(rendererIndex)
                if (rendererDisabled != disabled) {
                    // Disable text track.
                    val newParametersBuilder = trackSelector!!.buildUponParameters()
                            .setRendererDisabled(rendererIndex, disabled)
                    trackSelector!!.setParameters(newParametersBuilder.build())
                    player.setTrackSelectionParameters(trackSelector!!.getParameters())
                    result = true
                }
            }
        }
        return result
    }

    /**
     * Retries only when disabling text actually changed something, so a second VTT failure is not
     * retried the same way.
     */
    private fun retryWithoutTextRenderer(): Boolean {
        return if (setTextRendererDisabled(/* disabled = */true)) {
            retry()
            true
        } else {
            false
        }
    }

    /**
     * Does nothing without a player or a resolver. retryPending makes onLoadSuccess call play()
     * once the new resolver loads.
     */
    override fun retry() {
        if (!isPlayerInitialized || mediaItemResolver == null) {
            return
        }
        retryPending = true
        try {
            // Volume, content position and index are read before initializePlayer replaces the
            // player.
            val volume: Float = player.getVolume()
            val position: Long = player.getContentPosition()
            val index: Int = player.getCurrentMediaItemIndex()
            initializePlayer()
            mediaItemResolver = MediaItemResolver(this, player,
                    videoApiTelemetryListener, this, contentChangeDispatcher, mediaItems, task, palManagerWrapper)
            resetPlaybackState()
            // Unlike setSourceInternal, the whole playlist is resolved and playback resumes at the
            // saved index and position.
            mediaItemResolver!!.resolveWholePlaylist(index, position)
            player.setVolume(volume)
        } catch (ise: IllegalStateException) {
            engineState.setState(ERROR, VDMSPlayerError(1, "17", "failed setSource"))
        }
    }

    /**
     * INITIALIZING is set first, so listeners hear onInitializing before the old items are
     * cleared.
     */
    private fun resetPlaybackState() {
        engineState.setState(INITIALIZING, null)
        if (isPlayerInitialized) {
            // The ads loader is released, so getAdsLoader builds a new one for the new source.
            releaseAdsLoader()
            player.run {
                clearMediaItems()
                stop()
            }
            setupAdLoaderProvider()
        }
        // Clears every per-source flag except preparing, which onIsLoadingChanged and the first
        // READY manage.
        playbackHasBegun = false
        prepared = false
        buffering = false
        seekPending = false
        released = false
        droppedFrameCount = 0
    }

    open override fun seek(seekToMillis: Long) {
        Log.d(logTag4, "seek to $seekToMillis")
        if (!isPlayerInitialized) {
            return
        }

        // The media clock restarts even for live content, where no seek is made.
        mediaClock.start(playbackClockTickIntervalMs)
        // Only non-live content seeks. isLive is false until playback begins, so an early seek on
        // a live stream takes this path.
        if (!isLive()) {
            Log.d(logTag4, "vod scrubbing $seekToMillis")
            val current: Long = player.getCurrentPosition()
            player.seekTo(seekToMillis)
            seekPending = true
            // A seek to 0 after the end sets seekPending but reports no seek start.
            if (player.getPlaybackState() == Player.STATE_ENDED && seekToMillis == 0L) return
            qoSListener.onSeekStart(current, seekToMillis)
        }
    }

    override fun setAdViewProvider(adViewProvider: AdViewProvider?) {
        mediaSourceFactory.setAdViewProvider(adViewProvider)
    }

    override fun setAudioLevel(level: Float) {
        if (!isPlayerInitialized) {
            return
        }
        // The previous volume is read first so the audio change event carries both levels.
        val initial: Float = player.getVolume()
        player.setVolume(level)
        // Keeps the PAL mute state of the current item in step with the new level.
        currentMediaItem?.let { MediaItemPalUtil.setMuteState(it, isMuted()) }
        contentChangeDispatcher.onAudioChanged(player.getCurrentPosition(), initial, level)
    }

    fun setIsOmEnabledProvider(isOMEnabledProvider: IsOMEnabledProvider) {
        this.isOmEnabledProvider = isOMEnabledProvider
    }

    /**
     * Applies only to IMA loaders built after this call.
     */
    override fun setMaxAdsBitRateBps(maxAdsBitRateInBps: Int) {
        maxAdsBitRate = maxAdsBitRateInBps
    }

    /**
     * Runs in the constructor and on each restore. Each run logs a PlayerRequestedEvent and builds
     * a new TelemetryManager, which restoreTelemetry must unregister first.
     */
    private fun initTelemetry(telemetryEventDecorator: TelemetryEventDecorator) {
        this.telemetryEventDecorator = telemetryEventDecorator
        telemetryEventDecorator.onEvent(PlayerRequestedEvent(SystemClock.elapsedRealtime()))
        telemetryManager = TelemetryManager(this, telemetryEventDecorator)
        addPlaybackEventListener(playBackStartDelayListener)
        addPlaybackEventListener(telemetryManager)
        addQoSEventListener(telemetryManager)
        addPlaybackPerformanceListener(telemetryManager)
        addPlaybackPlayTimeChangedListener(telemetryManager)
        addCueListener(telemetryManager)
        addVideoAPITelemetryListener(telemetryManager)
        addTelemetryListener(cueManager)
        liveInStreamBreakManager.playbackEventListener = contentChangeDispatcher
    }

    private fun attachPlaybackClock() {
        playbackClock.setPlaybackPlayTimeChangedListener(playTimeChangedListener)
        // The containment check stops repeated prepares from adding the clock listener twice.
        if (!mediaClock.containClockEventListener(playbackClock)) mediaClock.addClockEventListener(playbackClock)
    }

    override fun addClosedCaptionsEventListener(closedCaptionsEventListener: ClosedCaptionsEventListener) {
        closedCaptionsListener.registerListener(closedCaptionsEventListener)
    }

    /**
     * The listener is registered with both the cue manager and the ID3 cue manager.
     */
    override fun addCueListener(cueListener: CueListener) {
        cueManager.registerListener(cueListener)
        id3CueManager.registerListener(cueListener)
    }

    /**
     * Registers the listener ahead of the others in both cue managers.
     */
    override fun addCueListenerFirst(cueListener: CueListener) {
        cueManager.registerListenerFirst(cueListener)
        id3CueManager.registerListenerFirst(cueListener)
    }

    /**
     * Appends items that have an exoMediaId to the list the resolver shares. It does not call
     * setSource.
     */
    override fun addMediaSources(mediaItemsToAppend: List<MediaItem<*, *, *, *, *, *>>) {
        addMediaItems(mediaItemsToAppend)
    }

    override fun addMultiAudioLanguageListener(multiAudioLanguageListener: MultiAudioLanguageListener) {
        multiAudioLanguageAdapter.addListener(multiAudioLanguageListener)
    }

    override fun addMultiAudioTrackListener(multiAudioTrackListener: MultiAudioTrackListener) {
        this.multiAudioTrackListener.registerListener(multiAudioTrackListener)
    }

    /**
     * Each listener is wrapped once in the de-duplicating enricher. Null and already known
     * listeners are ignored.
     */
    override fun addPlaybackEventListener(playbackEventListener: PlaybackEventListener?) {
        val deDuperAndIncompleteEnricher: PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher
        if (playbackEventListener != null && !playbackEventListeners.containsKey(playbackEventListener)) {
            deDuperAndIncompleteEnricher = PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher(playbackEventListener)
            playbackEventListeners[playbackEventListener] = deDuperAndIncompleteEnricher
            contentChangeDispatcher.registerListener(deDuperAndIncompleteEnricher)
        }
    }

    override fun addPlaybackPerformanceListener(playbackPerformanceListener: PlaybackPerformanceListener) {
        this.playbackPerformanceListener.registerListener(playbackPerformanceListener)
    }

    /**
     * Null listeners are ignored.
     */
    override fun addPlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener: PlaybackPlayTimeChangedListener?) {
        if (playbackPlayTimeChangedListener == null) {
            return
        }
        playTimeChangedListener.registerListener(playbackPlayTimeChangedListener)
    }

    /**
     * Null listeners are ignored.
     */
    override fun addQoSEventListener(qoSEventListener: QoSEventListener?) {
        if (qoSEventListener == null) {
            return
        }
        qoSListener.registerListener(qoSEventListener)
    }

    override fun addTelemetryListener(telemetryListener: TelemetryListener) {
        telemetryEventBroadcaster.addTelemetryListener(telemetryListener)
    }

    /**
     * Registers the listener with every hub that removeVDMSPlayerListener later removes it from.
     */
    override fun addVDMSPlayerListener(playerListener: VDMSPlayerListener) {
        addPlaybackEventListener(playerListener)
        addQoSEventListener(playerListener)
        addPlaybackPlayTimeChangedListener(playerListener)
        addPlaybackPerformanceListener(playerListener)
        addClosedCaptionsEventListener(playerListener)
        addCueListener(playerListener)
        addMultiAudioLanguageListener(playerListener)
        addMultiAudioTrackListener(playerListener)
        addVideoTrackListener(playerListener)
        addTelemetryListener(playerListener)
        addVideoAPITelemetryListener(playerListener)
        addVideoFrameMetaDataListener(playerListener)
    }

    override fun addVideoAPITelemetryListener(videoAPITelemetryListener: VideoAPITelemetryListener<*>) {
        videoApiTelemetryListener.registerListener(videoAPITelemetryListener)
    }

    override fun addVideoFrameMetaDataListener(videoFrameMetadataListener: VideoFrameMetadataListener) {
        this.videoFrameMetadataListener.registerListener(videoFrameMetadataListener)
    }

    override fun addVideoTrackListener(multiAudioTrackListener: VideoTrackListener) {
        videoTrackListener.registerListener(multiAudioTrackListener)
    }

    /**
     * Needs both a player and a current item. The wrapper binds the item and the session to the
     * player.
     */
    override fun connectToMediaSession(mediaSession: MediaSessionCompat) {
        if (!isPlayerInitialized) {
            return
        }
        getCurrentMediaItem()?.let {
            (MediaSessionConnectorWrapper(it, mediaSession)).setPlayer(player)
        }
    }

    /**
     * Decided by the URI of the current ExoPlayer item. Items without a URI count as not HLS.
     */
    private fun isCurrentItemHls(): Boolean {
        return (isPlayerInitialized && player.getCurrentMediaItem()?.localConfiguration?.uri?.let {
                Util.inferContentType(it)
        } == C.TYPE_HLS)
    }

    /**
     * True if any text renderer is not disabled. It is false when there is no player.
     */
    private fun isTextRendererEnabled(): Boolean {
        if (!isPlayerInitialized) {
            return false
        }
        val rendererCount: Int = player.getRendererCount()
        for (rendererIndex in 0 until rendererCount) {
            if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                val rendererDisabled: Boolean = trackSelector!!.parameters
                        .getRendererDisabled(rendererIndex)
                if (!rendererDisabled) {
                    return true
                }
            }
        }
        return false
    }

    private fun setClosedCaptionsOnItem(hasClosedCaptions: Boolean) {
        val mediaItem: MediaItem<*, *, *, *, *, *>? = getCurrentMediaItem()
        if (mediaItem != null) {
            MediaItemInteractionUtil.setClosedCaptions(mediaItem, hasClosedCaptions)
        }
    }

    /**
     * Combines an explicit lifecycle value with live ExoPlayer queries and the outer flags, so
     * several checks can hold at once, for example INITIALIZED together with playing.
     */
    protected inner class ExoPlayerEngineState : VDMSPlayer.EngineState {
        private var state = UNINITIALIZED
        override fun toString(): String {
            return super.toString() + ": " + state
        }

        override fun inIdleState(): Boolean {
            // A missing player counts as idle.
            return !isPlayerInitialized || player.getPlaybackState() == Player.STATE_IDLE
        }

        override fun inInitializingState(): Boolean {
            return state == INITIALIZING
        }

        override fun inInitializedState(): Boolean {
            return state == INITIALIZED
        }

        override fun inPreparingState(): Boolean {
            return preparing
        }

        override fun inPreparedState(): Boolean {
            return prepared
        }

        override fun inPlayingState(): Boolean {
            return isPlayerInitialized && player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY ||
                    player.getPlaybackState() == Player.STATE_BUFFERING)
        }

        override fun inPausedState(): Boolean {
            return isPlayerInitialized && !player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY ||
                    player.getPlaybackState() == Player.STATE_BUFFERING)
        }

        override fun inCompleteState(): Boolean {
            return isPlayerInitialized && player.getPlaybackState() == Player.STATE_ENDED
        }

        override fun inErrorState(): Boolean {
            return state == ERROR
        }

        override fun inAliveState(): Boolean {
            return isPlayerInitialized && !released
        }

        /**
         * Setting the current state again does nothing. For example, a second ERROR is not
         * dispatched while the state is already ERROR.
         */
        fun setState(newState: Int, `object`: Any?) {
            if (state == newState) {
                return
            }
            state = newState
            when (newState) {
                UNINITIALIZED -> {}
                INITIALIZING -> contentChangeDispatcher.onInitializing()
                INITIALIZED -> contentChangeDispatcher.onInitialized()
                ERROR -> {
                    val vdmsPlayerError = `object` as VDMSPlayerError?
                    if (null != vdmsPlayerError) {
                        contentChangeDispatcher.onPlayerErrorEncountered(vdmsPlayerError)
                        // Errors of type 1 also release the player. Type 2 only notifies
                        // listeners.
                        if (vdmsPlayerError.errorType == 1) {
                            player.release()
                        }
                    }
                }
                RELEASED -> {
                    @Suppress("UNCHECKED_CAST")
                    val pair = `object` as Pair<Long, Long>?
                    if (null != pair && pair.first < pair.second) {
                        contentChangeDispatcher.onPlayIncomplete()
                    }
                    released = true
                }
                else -> Log.d(logTag4, String.format("Unsupported state=%d in setState()", newState))
            }
        }
    }

    /**
     * Maps ExoPlayer states 1 to 4 to their names, for example 3 to "STATE_READY". Any other value
     * is described as unexpected.
     */
    private fun describePlaybackState(playbackState: Int): String {
        return if (playbackState < 1 || playbackState > 4) {
            "**unexpected playback state <1 | > 4. found:$playbackState"
        } else playbackStateNames[playbackState]
    }

    /**
     * Dispatches playback events to the registered listeners, skipping repeated content changes.
     */
    private inner class ContentChangeDispatcher : PlaybackEventListener.Base() {
        /**
         * Starts at INVALID_VALUE, so the first content change is always forwarded.
         */
        private var lastContentType = INVALID_VALUE
        private var currentItem: MediaItem<*, *, *, *, *, *>? = null
        private var currentBreakItem: BreakItem? = null

        /*
        * Forwards the content change without checking for repeats.
        */
        fun forceContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?,
                                breakItem: BreakItem?) {
            // A null item is dropped. Anything else reaches listeners even when nothing changed.
            if (mediaItem != null) {
                super.onContentChanged(contentType, mediaItem, breakItem)
            }
        }

        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>?,
            breakItem: BreakItem?) {
            if (mediaItem != null) {
                // Compared by reference, so an equal but different item object counts as a change.
                // getCurrentMediaItem keeps the cached object to avoid this.
                if (contentType != lastContentType || mediaItem !== currentItem || breakItem !== currentBreakItem) {
                    super.onContentChanged(contentType, mediaItem, breakItem)

                    val lastItem = currentItem
                    // Moving to a different item enables text rendering again, so a VTT or parser
                    // failure disables captions for one item only.
                    if (lastItem != null && !mediaItem.isSameAs(lastItem)) {
                        setTextRendererDisabled(false)
                    }

                    currentItem = mediaItem
                    currentBreakItem = breakItem
                    lastContentType = contentType
                }
            }
        }


    }

    companion object {
        @Deprecated(message = """ This field is no longer acceptable to get the clock time interval
      <p> Use link #getPlaybackClockTickIntervalMs() instead.""")
        /**
         * Kept for callers. The interval actually used comes from playbackClockTickIntervalMs.
         */
        const val PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS = 250L
        const val KBPS_BPS_MULTIPLIER = 1000
        const val INVALID_VALUE = -1
        /**
         * Engine lifecycle values stored by ExoPlayerEngineState. setState only dispatches for
         * these.
         */
        private const val UNINITIALIZED = -1
        private const val INITIALIZING = 0
        private const val INITIALIZED = 1
        private const val ERROR = 2
        private const val RELEASED = 3
        private val logTag4 = VDMSPlayerImpl::class.java.simpleName
        /**
         * Indexed by ExoPlayer playback state. Entry 0 only fills the slot below STATE_IDLE.
         */
        private val playbackStateNames = arrayOf("illegal-too-low", "STATE_IDLE", "STATE_BUFFERING", "STATE_READY", "STATE_ENDED ")
        /**
         * Passes the captured bitmap, possibly null, straight to the listener.
         */
        private fun deliverBitmap(listener: BitmapFetchTask.Listener, bitmap: Bitmap?) {
            listener.onBitmapAvailable(bitmap)
        }
    }

    /**
     * Posted on mainHandler after a pause. If the stream is still live and not ended when it runs,
     * it stops the player, clears the media source and sets stopped for play() to report.
     */
    private inner class LiveStreamStopTask : SafeRunnable() {
        var stopped = false
        override fun safeRun() {
            // Cleared at the start of each run, so stopped reflects only the latest run.
            stopped = false
            if (isPlayerInitialized && player.getPlaybackState() != Player.STATE_ENDED && isLive()) {
                stopped = true
                player.stop()
                mMediaSource = null
            }
        }
    }

    private class WatchedAdBreaks(watchedState: List<Boolean>,
                                  ads: List<Int>) : VDMSPlayer.AdBreaksProvider {
        private val watchedStates: List<Boolean>
        private val adBreaksTimes: List<Int>
        override fun getAdBreaksTime(): List<Int> {
            return adBreaksTimes
        }

        override fun hasWatchedAdBreak(integer: Int): Boolean {
            return isAdBreakWatched(integer)
        }

        /**
         * Looks up the break by its time. A time that is not in the list makes indexOf return -1,
         * and the lookup then throws.
         */
        fun isAdBreakWatched(adBreakMillis: Int): Boolean {
            return watchedStates[adBreaksTimes.indexOf(adBreakMillis)]
        }

        init {
            watchedStates = watchedState
            adBreaksTimes = ads
        }
    }
}
