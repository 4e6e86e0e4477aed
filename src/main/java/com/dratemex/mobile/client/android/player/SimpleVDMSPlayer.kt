/*
 * Wraps an ExoPlayer-based player with configurable bitrate adaptation, buffering, data loading
 * and ad insertion, and binds it to an optional playback surface. The main constructor first
 * resolves feature flags from the config and integer overrides. It then picks a bandwidth meter
 * and load control, builds the HTTP and cache data source chain, and sets up a media source
 * factory whose ads loader provider lazily creates an IMA loader. Last, it calls initializePlayer
 * to build the track selector and the player. Surface lifecycle callbacks flow through setSurfaces
 * and blockingClearSurface into the player, while player events update bitrate, format,
 * first-frame and content-format state. Callers use prepareToPlay to seek and attach surfaces,
 * then releasePlayer at the end.
 */
package com.dratemex.mobile.client.android.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Surface

import androidx.annotation.VisibleForTesting

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.ext.okhttp.YOkHttpDataSourceFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.player.extensions.CustomAbrTrackSelector
import com.dratemex.mobile.client.android.player.extensions.DataSourceFactoryProvider
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayerWrapper
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface
import com.yahoo.video.abr.AbrAnalytics
import com.yahoo.video.abr.BandwidthEstimator
import com.yahoo.video.abr.BufferMonitor
import com.yahoo.video.abr.SwitchManager

import okhttp3.OkHttpClient

/**
 * Subclasses can replace player creation, the surface listener and the ads loader through the
 * protected open factory methods. Player events reach this class through a
 * SafeExoPlayerListenerAdapter that wraps it.
 */
@InternalApi
open class SimpleVDMSPlayer : ExoplayerListenerAdapter {

    private lateinit var context: Context
    protected lateinit var player: VDMSExoPlayerWrapper
    @JvmField protected var maxBitrateBps = -1L
    private var abrAnalytics: AbrAnalytics? = null
    /**
     * Holds up to four surfaces. A null array means none are attached, and prepareToPlay then
     * fetches them from playbackSurfaceLocal.
     */
    private var videoSurfaces: Array<Surface?>? = null
    protected var renderedFirstFrame: Boolean = false
    private var playWhenReady = false
    /**
     * Set only by onBandwidthSample, so it reads 0 until the first bandwidth sample arrives.
     */
    var estimatedBitrate: Long = 0
        protected set
    /**
     * Last video format reported by onDownstreamFormatChanged; null until the first such load.
     */
    protected var videoFormat: Format? = null
    protected var mMediaSource: MediaSource? = null
    protected var isContentProtectedLocal = false
    protected lateinit var mainHandler: Handler
    protected lateinit var mediaSourceFactory: DefaultMediaSourceFactory
    protected var bandwidthMeter: DefaultBandwidthMeter? = null
    protected var bandwidthEstimator: BandwidthEstimator? = null
    private var customBandwidthMeter = false
    private var customAdaption = false
    private var customLoadControl = false
    /**
     * Not lateinit because both constructors assign it. Each starts from the client in
     * PlayerConfig.DEFAULT, and the main constructor swaps in an intercepted copy when a client is
     * passed.
     */
    private var okHttpClient: OkHttpClient

    lateinit var mPlayerConfig: PlayerConfig
    private lateinit var loadControl: LoadControl
    private var drmLicenseUrl: String? = null

    protected lateinit var trackSelector: DefaultTrackSelector
    /**
     * Created in initializePlayer and released in releasePlayer; calling releasePlayer before
     * initializePlayer throws UninitializedPropertyAccessException.
     */
    private lateinit var safeExoPlayerListenerAdapter: SafeExoPlayerListenerAdapter
    /**
     * Created on the first getAdsLoader call; isAdsLoaderInitialized guards every later access
     * that could run before that.
     */
    protected lateinit var adsLoader: AdsLoader

    protected var playbackSurfaceLocal: PlaybackSurface? = null
    protected var mPlaybackSurfaceListener: PlaybackSurface.Listener? = null
    private var videoCacheManager: VideoCacheManager? = null

    /**
     * Leaves context, player, loadControl and the other lateinit fields unset, so only members
     * that do not touch them can be called.
     */
    @VisibleForTesting
    constructor() {
        // For now this is only for unit tests
        okHttpClient = PlayerConfig.DEFAULT.okHttpClient
    }

    /**
     * Order matters here. The flags must be resolved before the meter and load control are chosen,
     * and okHttpClient must be final before createDataSourceFactory captures it.
     * mediaSourceFactory must exist before initializePlayer hands it to the player.
     */
    @Suppress("LongParameterList")
    constructor(context: Context, playbackSurface: PlaybackSurface?,
                playerConfig: PlayerConfig, forceCustomAdaption: Int,
                forceCustomBandwidthMeter: Int, forceCustomLoadControl: Int,
                videoCacheManager: VideoCacheManager?, okHttpClient: OkHttpClient?) {
        this.okHttpClient = PlayerConfig.DEFAULT.okHttpClient
        this.context = context
        this.mainHandler = Handler(Looper.getMainLooper())
        this.mPlayerConfig = playerConfig

        // Example: if the config says true, an override of 0 gives false, 1 gives true and 7 keeps
        // true.
        this.customAdaption = resolveFeatureFlag(
            playerConfig.isUseCustomAdaption, forceCustomAdaption)

        // The custom bandwidth meter is turned off; the default bandwidth meter is used.
        this.customBandwidthMeter = false

        this.customLoadControl = resolveFeatureFlag(
            playerConfig.isUseCustomLoadControl, forceCustomLoadControl)

        if (customBandwidthMeter) {
            bandwidthEstimator = BandwidthEstimator(mainHandler, this,
                playerConfig.exoCollectionIntervalMs,
                playerConfig.exoBandwidthFactor,
                playerConfig.exoBandwidthMeterSampleQueueLength,
                playerConfig.exoBandwidthMeterInstanceSampleQueueLength)
        } else {
            // This meter later goes to the player and, when custom adaption is on, to
            // SwitchManager, so both see the same estimates.
            bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        }

        // Both variants read isRetainBackBufferFromKeyframeEnabled from playerConfig on each call
        // rather than copying it once. BufferMonitor also receives bandwidthEstimator, which is
        // null when the default meter was built.
        this.loadControl = if (customLoadControl) {
            object : BufferMonitor(playerConfig.exoMinBufferMs,
                playerConfig.exoMaxBufferMs, playerConfig.exoBufferForPlaybackMs,
                playerConfig.exoBufferForPlaybackAfterRebufferMs, bandwidthEstimator) {
                override fun retainBackBufferFromKeyframe(): Boolean {
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled
                }
            }
        } else {
            object : DefaultLoadControl() {
                override fun retainBackBufferFromKeyframe(): Boolean {
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled
                }
            }
        }

        this.drmLicenseUrl = mPlayerConfig.drmLicenseUrl

        this.playbackSurfaceLocal = playbackSurface

        if (playbackSurface != null) {
            mPlaybackSurfaceListener = createSurfaceListener()
            playbackSurface.addListener(mPlaybackSurfaceListener)
            // The surface stays marked invalid until onRenderedFirstFrame marks it valid.
            playbackSurface.setIsValid(false)
        }

        this.videoCacheManager = videoCacheManager

        // Add player Specific Interceptor
        if (okHttpClient != null) {
            // newBuilder makes a new client that adds the player interceptor, leaving the caller's
            // client as it was.
            this.okHttpClient = okHttpClient.newBuilder()
                .addInterceptor(PlayerOkHttpInterceptor.getInstance().interceptor)
                .build()
            PlayerConfig.DEFAULT.okHttpClient = okHttpClient
        }

        // Loads go through DefaultDataSource, then PreCachedDataSourceFactory, then the OkHttp
        // factory. The ads loader provider is only consulted for media items that carry an ads
        // configuration.
        this.mediaSourceFactory = DefaultMediaSourceFactory(createDataSourceFactory(context))
            .setAdsLoaderProvider { configuration: MediaItem.AdsConfiguration? ->
                getAdsLoader(configuration)
            }

        // Must run last because it uses loadControl, the adaption flags and mediaSourceFactory set
        // above.
        initializePlayer()
    }

    private fun createDataSourceFactory(context: Context): DataSource.Factory {
        // DefaultDataSource.Factory serves local and asset URIs itself and hands network URIs to
        // the HTTP factory built below.
        return DefaultDataSource.Factory(context, createHttpDataSourceFactory(context))
    }

    private fun createHttpDataSourceFactory(context: Context): DataSource.Factory {
        // The user agent is cached in the companion object, so it is computed once and shared by
        // every player instance.
        val userAgent = getUserAgent2(context)
        val factory: OkHttpDataSource.Factory = YOkHttpDataSourceFactory(
            okHttpClient,
            LinkedHashMap(), this, LinkedHashMap())

        factory.setUserAgent(userAgent)
        // Wrapping the OkHttp factory means network reads pass through the pre-cache layer with
        // the optional cache manager.
        return PreCachedDataSourceFactory(context, factory,
            videoCacheManager)
    }

    private fun createTrackSelectionFactory(): ExoTrackSelection.Factory {

        // Without custom adaption, the plain AdaptiveTrackSelection factory is used and the
        // bandwidth meter flag is ignored. With it, SwitchManager is built in two ways that differ
        // only in the bandwidth source passed in.
        return if (customAdaption) {
            if (customBandwidthMeter) {
                val factory = SwitchManager.Factory(
                    mainHandler,
                    this,
                    bandwidthEstimator,
                    mPlayerConfig.exoMaxInitialBitrate,
                    mPlayerConfig.exoMinDurationForQualityIncrease,
                    mPlayerConfig.exoMinDurationForQualityIncreaseAfterRebuffer,
                    mPlayerConfig.exoMaXDurationForQualityDecrease,
                    mPlayerConfig.exoMinDurationToRetainAfterDiscard,
                    loadControl,
                    mPlayerConfig.abrAnalyticsMode
                )
                Log.d(logTag, "Custom Adaption:Custom BandwidthMeter")
                factory
            } else {
                // loadControl is passed in, so the ABR logic and the player share the same buffer
                // policy.
                val factory = SwitchManager.Factory(
                    mainHandler,
                    this,
                    bandwidthMeter,
                    mPlayerConfig.exoMaxInitialBitrate,
                    mPlayerConfig.exoMinDurationForQualityIncrease,
                    mPlayerConfig.exoMinDurationForQualityIncreaseAfterRebuffer,
                    mPlayerConfig.exoMaXDurationForQualityDecrease,
                    mPlayerConfig.exoMinDurationToRetainAfterDiscard,
                    loadControl,
                    mPlayerConfig.abrAnalyticsMode
                )
                Log.d(logTag, "Custom Adaption:Default BandwidthMeter")
                factory
            }
        } else {
            AdaptiveTrackSelection.Factory()
        }
    }

    private fun setupTrackSelector(
        trackSelectionFactory: ExoTrackSelection.Factory
    ) {

        // The selector follows the same flag as the factory, so CustomAbrTrackSelector pairs with
        // SwitchManager and DefaultTrackSelector pairs with AdaptiveTrackSelection.
        trackSelector = if (customAdaption) {
            CustomAbrTrackSelector(trackSelectionFactory)
        } else {
            DefaultTrackSelector(
                context,
                trackSelectionFactory)
        }
    }

    // 0 forces the feature off, 1 forces it on, any other value keeps the config flag.
    private fun resolveFeatureFlag(configFlag: Boolean, override: Int): Boolean {
        return when (override) {
            0 -> false
            1 -> true
            else -> configFlag
        }
    }

    private fun applyVideoSurfaces() {
        // Requires the player to be initialized; passing null detaches every video surface.
        player.setVideoSurfaces(videoSurfaces)
    }

    /**
     * Called when surfaces are destroyed. It drops the stored array, detaches it from the player
     * and marks the surface invalid, but it does not release the Surface objects; releasePlayer
     * does that.
     */
    fun blockingClearSurface() {
        videoSurfaces = null
        applyVideoSurfaces()
        playbackSurfaceLocal?.setIsValid(false)
    }

    /**
     * Milliseconds buffered ahead of the playhead. For example, a buffered position of 12000 and a
     * current position of 9000 give 3000; it is 0 before the player exists.
     */
    val bufferSize: Long
        get() = if (isPlayerInitialized) {
            val bufferLength = player.bufferedPosition - player.currentPosition
            bufferLength
        } else {
            0
        }

    /**
     * DefaultTrackSelector extends MappingTrackSelector, so either selector built in
     * setupTrackSelector can be returned.
     */
    protected fun getMap(): MappingTrackSelector {
        return trackSelector
    }

    /**
     * Chooses the transfer listener the same way createSimpleExoplayer chooses the meter, and
     * passes the same client, cache manager and user agent.
     */
    protected fun createDataSourceFactoryProvider(): DataSourceFactoryProvider {
        val transferListener: TransferListener? =
            if (customBandwidthMeter) bandwidthEstimator else bandwidthMeter
        return DataSourceFactoryProvider(okHttpClient,
            context, transferListener, this,
            videoCacheManager, mPlayerConfig.mp4CacheSize, getUserAgent2(context))
    }

    protected open fun createSimpleExoplayer(
        context: Context,
        trackSelector: TrackSelector,
        loadControl: LoadControl,
        extensionRendererMode: Int
    ): VDMSExoPlayerWrapper {
        val renderersFactory = VDMSDefaultRenderersFactory(context, extensionRendererMode, mPlayerConfig)
        // Gives the player the same bandwidth meter and media source factory that the rest of the
        // class configured.
        return VDMSExoPlayerWrapper(context, renderersFactory, trackSelector,
            loadControl,
            if (customBandwidthMeter) bandwidthEstimator else bandwidthMeter,
            mediaSourceFactory)
    }

    protected open fun createSurfaceListener(): PlaybackSurface.Listener? {
        // Maps surface creation to setSurfaces and destruction to blockingClearSurface.
        return object : PlaybackSurface.Base() {
            override fun onSurfacesCreated(@androidx.annotation.Size(max = 4)
                                           surfaces: Array<Surface?>) {
                setSurfaces(surfaces)
            }

            override fun onSurfacesDestroyed(@androidx.annotation.Size(max = 4)
                                             surfaces: Array<Surface?>) {
                blockingClearSurface()
            }
        }
    }

    /**
     * The factory must exist before the selector that wraps it, and the selector before the
     * player. The stored playWhenReady, which starts false, is applied last.
     */
    protected fun initializePlayer() {
        val videoTrackSelectionFactory = createTrackSelectionFactory()
        setupTrackSelector(videoTrackSelectionFactory)
        player =
                createSimpleExoplayer(context, trackSelector, loadControl, 0)

        // One adapter serves both as the event listener and the frame metadata listener, and
        // releasePlayer removes both registrations.
        safeExoPlayerListenerAdapter = SafeExoPlayerListenerAdapter(this)
        player.addListener(safeExoPlayerListenerAdapter)
        player.setVideoFrameMetadataListener(safeExoPlayerListenerAdapter)
        player.playWhenReady = playWhenReady
    }

    protected fun isAdsLoaderInitialized(): Boolean {
        return ::adsLoader.isInitialized
    }

    protected val isPlayerInitialized: Boolean
        get() = ::player.isInitialized

    // region ExoplayerListener
    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrateEstimate: Long) {
        estimatedBitrate = bitrateEstimate
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        // Matches video loads and also any load carrying trackSelectionData, so a non-video load
        // with selection data also replaces videoFormat. The logged bitrate may be null.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackSelectionData != null) {
            Log.d(logTag, "Bitrate switch to " + mediaLoadData.trackFormat
                ?.bitrate)
            videoFormat = mediaLoadData.trackFormat
        }
    }

    override fun onRenderedFirstFrame() {
        // This is the counterpart of the setIsValid(false) calls in the constructor and in
        // blockingClearSurface.
        playbackSurfaceLocal?.setIsValid(true)
        renderedFirstFrame = true
    }

    override fun onSelectedTrackUpdated(abrAnalytics: AbrAnalytics) {
        this.abrAnalytics = abrAnalytics
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Forwards size, rotation and pixel aspect ratio so the surface can lay out the content.
        playbackSurfaceLocal?.setContentFormat(videoSize.width,
            videoSize.height,
            videoSize.unappliedRotationDegrees,
            videoSize.pixelWidthHeightRatio)
    }
    // endregion

    fun prepareToPlay(seekTime: Long) {
        // Always seeks within window index 0.
        prepareToPlay(0, seekTime)
    }

    protected fun releaseAdsLoader() {
        if (isAdsLoaderInitialized()) {
            adsLoader.release()
        }
    }

    /**
     * Returns silently before the player exists. After seeking, it attaches the playback surface's
     * current surfaces if none are attached, for example after blockingClearSurface.
     */
    open fun prepareToPlay(videoIndex: Int, startTime: Long) {
        // If player is not initialized,Ideally you should not be trying to seek/play.
        // Do we need proper error handling ? - ignoring the event
        // or should we throw exception
        if (!isPlayerInitialized) {
            return
        }

        player.seekTo(videoIndex, startTime)

        if (videoSurfaces == null) {
            playbackSurfaceLocal?.let {
                setSurfaces(it.getSurfaces())
            }
        }
    }

    /**
     * Order: the ads loader is released first, then the adapter is released and unregistered
     * before the player itself is released. After that, surfaces are released and cleared, the
     * playback surface is released, and pending handler work is dropped. This needs an initialized
     * player.
     */
    fun releasePlayer() {
        releaseAdsLoader()
        safeExoPlayerListenerAdapter.release()
        player.removeListener(safeExoPlayerListenerAdapter)
        player.clearVideoFrameMetadataListener(safeExoPlayerListenerAdapter)
        player.release()
        videoSurfaces?.let {
            for (surface in it) {
                surface?.release()
            }
            videoSurfaces = null
        }
        playbackSurfaceLocal?.release()
        // Removes only work posted through this Handler, which is also handed to the bandwidth
        // estimator and SwitchManager.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun setRepeat(repeat: Boolean) {
        if (isPlayerInitialized) {
            // REPEAT_MODE_ALL loops the whole playlist rather than a single item.
            player.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        }
    }

    /**
     * Stores and applies the surfaces at once, so the player must already be initialized.
     */
    fun setSurfaces(@androidx.annotation.Size(max = 4)
                    surfaces: Array<Surface?>?) {
        videoSurfaces = surfaces
        applyVideoSurfaces()
    }

    /**
     * Builds one IMA loader and reuses it, rebinding it to the current player on each call. The
     * adsConfiguration argument is not used here.
     */
    protected open fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration?): AdsLoader? {
        if (!isAdsLoaderInitialized()) {
            adsLoader = ImaAdsLoader.Builder(context).build()
        }
        adsLoader.setPlayer(player)
        return adsLoader
    }

    /**
     * Registers the same provider the constructor sets, so a subclass override of getAdsLoader is
     * reached either way.
     */
    protected open fun setupAdLoaderProvider() {
        mediaSourceFactory.setAdsLoaderProvider { adsConfiguration: MediaItem.AdsConfiguration? ->
            getAdsLoader(adsConfiguration)
        }
    }

    companion object {
        private val logTag = SimpleVDMSPlayer::class.java.simpleName
        /**
         * Shared by all instances through the companion object and filled on the first
         * getUserAgent2 call.
         */
        private var cachedUserAgent: String = ""
        private fun getUserAgent2(context: Context): String {
            if (TextUtils.isEmpty(cachedUserAgent)) {
                cachedUserAgent = Util.getUserAgent(context, "Android-VideoSdk")
            }
            return cachedUserAgent
        }

        const val VIDEO = "video"
        const val TEXT = "text"
        const val AUDIO = "audio"

        const val EXT_DASH = "mpd"
        const val EXT_HLS = "m3u8"
        const val VTT = "vtt"
        const val CAE608 = "cea-608"

        // Constants
        const val MILL_TO_MICRO_FACTOR: Int = 1000
    }
}
