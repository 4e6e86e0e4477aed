/*
 * Supplies a fixed default for every feature setting declared by FeatureProvider, mostly by
 * copying named constants or literals into read-only properties when the object is built. Nothing
 * here can be reconfigured at runtime: each override setter throws UnsupportedOperationException,
 * and the one `var` discards assignments. baseEndpointUrl is the only value recomputed on each
 * read, derived from videoEndPointBaseUrl so the two cannot drift apart. Construction logs a
 * single debug line through the shared TAG.
 */
package com.dratemex.mobile.client.android.videoconfig.config

import android.net.Uri
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerConfig
import com.yahoo.mobile.client.share.logging.Log

/**
 * Contains the default values for all of the features controlled in this library.
 */
@InternalApi
class DefaultFeatureProvider internal constructor() : FeatureProvider() {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * any property below is assigned; code added here that reads those properties would see them
     * uninitialized (null or zero).
     */
    init {
        Log.d(TAG, "Default VSDK config initialized")
    }

    override val videoEndPointBaseUrl: String = DEFAULT_SAPI_BASE_URL

    override val audioEndPointBaseUrl: String = DEFAULT_SAPI_AUDIO_URL_REST

    override val baseEndpointUrl: String
        get() {
            val uri = Uri.parse(videoEndPointBaseUrl)
            return uri.scheme + "://" + uri.authority
        }

    override val baseHostPrefix: String = DEFAULT_SAPI_HOST_PREFIX

    override val isOMEnabled: Boolean = DEFAULT_OM_ENABLED

    override val isEVPSupported: Boolean = false

    /**
     * Ignores uuid and returns an empty string for every input.
     */
    override fun getSapiFailoverUrl(uuid: String) = ""

    override val isAdEnabledLightBox: Boolean = false

    override val isAdEnabledSmartTop: Boolean = false

    override var relatedVideoApiBaseUrl: String = DEFAULT_RELATED_VIDEO_API_BASE_URL
        // The default config keeps its value; assignments are ignored.
        set(value) {}

    override val isPopoutEnabled: Boolean = false

    override val isCCPAEnabled: Boolean = false

    override val isFMP4Enabled: Boolean = false

    override val isCorePlayerUiEnabled: Boolean = false

    override val isCoreTelemetryEnabled: Boolean = false

    override val isComScoreEnabled: Boolean = false

    override val isPipEnabled: Boolean = false

    override val is360VideoSurfaceEnabled: Boolean = false

    override val isConfigEnabled: Boolean = false

    override val cacheDRMKeys: Boolean = false

    override val isAnalyticsViaPlayerTelemetry: Boolean = false

    override val isYCrashManagerEnabled: Boolean = false

    override val isNetworkCallInstrumentationEnabled: Boolean = false

    override val ncpRelatedVideoApiBaseUrl: String = DEFAULT_NCP_BASE_URL

    /**
     * The getter builds a new empty ArrayList on each read, so no two callers share the same
     * instance and a change one caller makes never shows up in a later read.
     */
    override val surfaceWorkaroundDeviceList: List<String>
        get() = ArrayList()

    override val sapiUserAgent: String = DEFAULT_SAPI_USER_AGENT

    override val loadVideoRetryCounter: Int = LOAD_VIDEO_RETRY_COUNTER

    override val isSapiUserAgentOverrideDisabled: Boolean = DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED

    override val newSapiUserAgent: String = DEFAULT_NEW_SAPI_USER_AGENT

    override val queryParamForImpressionPixel: String = DEFAULT_QUERY_PARAM_FOR_IMPRESSION_PIXEL_ADS

    override val impressionPixelHostUrl: String = DEFAULT_IMPRESSION_PIXEL_HOST_URL_ADS

    override val nflFreeUserPeriod: Int = DEFAULT_NFL_PERIOD_USER_FREE

    override val nflPremiumUserPeriod: Int
        get() = TODO("Not yet implemented")

    override val nflOnloaderPeriod: Int = DEFAULT_NFL_PERIOD_ONLOADER

    override val nflPrerollUrl: String = DEFAULT_NFL_URL_PREROLL

    override val nflLoaderUrl: String = DEFAULT_NFL_URL_LOADER

    override val nflClubsUrl: String = DEFAULT_NFL_URL_CLUBS

    override val adWifiTimeout: Long = DEFAULT_AD_TIMEOUT_WIFI

    override val adCellTimeout: Long = DEFAULT_AD_TIMEOUT_CELL

    override val logVideoDirectUrl: String = DEFAULT_LOG_VIDEO_DIRECT_URL

    override val useTextureViewWithExoplayer: Boolean = DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER

    override val sapiTimeoutMs: Int = DEFAULT_SAPI_TIMEOUT_MS

    override val sapiMinimumRetryIntervalMs: Int = DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS

    override val bufferTimeoutBeforeAutoRetryMs: Int = DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS

    override val errorTimeout: Int = DEFAULT_ERROR_TIMEOUT

    override val sapiBackoffMultiplier: Int = DEFAULT_SAPI_BACKOFF_MULTIPLIER

    override val sapiFailoverThreshold: Int = DEFAULT_SAPI_FAILOVER_THRESHOLD

    override val exoSwitchManagerTimerIntervalMs: Int = EXO_SWITCHMANAGER_TIMER_INTERVAL_MS

    override val useCustomBandwidthMeter: Boolean = DEFAULT_CUSTOM_BANDWIDTHMETER

    override val useCustomLoadControl: Boolean = DEFAULT_CUSTOM_LOADCONTROL

    override val useCustomAdaption: Boolean = DEFAULT_CUSTOM_ADAPTION

    /**
     * Zero, so at the default no share of traffic is assigned to that bucket.
     */
    override val adsResolverBucketPercentageYvap: Int = 0

    override val exoCollectionInterval: Int = EXO_COLLECTION_INTERVAL_MS

    override val exoMaxInitialBitrate: Int = EXO_MAX_INITIAL_BITRATE

    override val exoMinDurationForQualityIncrease: Int = EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS

    override val exoMinDurationForQualityIncreaseAfterRebuffer: Int =
        EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS

    override val exoMaXDurationForQualityDecrease: Int = EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS

    override val exoMinDurationToRetainAfterDiscard: Int =
        EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS

    override val exoBandwidthFactor: Float = EXO_BW_ADJUSTMENT_FACTOR

    override val exoBandwidthMeterSampleQueueLength: Int = EXO_SAMPLE_QUEUE_LENGTH

    override val exoBandwidthMeterInstanceSampleQueueLength: Int =
        EXO_INSTANCE_SAMPLE_QUEUE_LENGTH

    override val exoMinBufferMs: Int = EXO_MIN_BUFFER_MS

    override val exoMaxBufferMs: Int = EXO_MAX_BUFFER_MS

    override val exoBufferForPlaybackMs: Int = EXO_BUFFER_FOR_PLAYBACK_MS

    override val exoBufferForPlaybackAfterRebufferMs: Int =
        EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS

    override val exoOkhttpRetryCount: Int = EXO_OKHTTP_RETRY_COUNT

    override val exoOkhttpReadTimeoutMs: Int = EXO_OKHTTP_READ_TIMEOUT_MS

    override val exoOkhttpConnectTimeoutMs: Int = EXO_OKHTTP_CONNECT_TIMEOUT_MS

    override val abrAnalyticsMode: Int = DEFAULT_EXO_ABR_ANALYTICS_MODE

    override val isPalAnalyticsEnabled: Boolean = DEFAULT_PAL_ENABLED

    /**
     * Set literally to true, as are isDRMEnabled and isClientAdCheckSupported; every other flag
     * given a literal in this class is false.
     */
    override val isGdprEnabled: Boolean = true

    override val meteredNetworkMaxBitrateKbpsForContent: Int =
        DEFAULT_MAX_BIT_RATE_KBPS_CELL_CONTENT

    override val wifiMaxBitrateKbpsForContent: Int = DEFAULT_MAX_BITRATE_KBPS_WIFI_CONTENT

    override val meteredNetworkMaxBitrateKbpsForAds: Int = DEFAULT_MAX_BIT_RATE_KBPS_CELL_ADS

    override val wifiMaxBitrateKbpsForAds: Int = DEFAULT_MAX_BITRATE_KBPS_WIFI_ADS

    override val imaWifiMaxBitrateKbpsForAds: Int = DEFAULT_MAX_BITRATE_KBPS_IMA_WIFI_ADS

    override val imaMeteredNetworkMaxBitrateKbpsForAds: Int =
        DEFAULT_MAX_BITRATE_KBPS_IMA_CELL_ADS

    override val isNewComscoreImplEnabled: Boolean = DEFAULT_COMSCORE_ENABLED

    override val isDRMEnabled: Boolean = true

    override val mp4CacheSize: Int = DEFAULT_MP4_CACHE_SIZE

    override val isRetainBackBufferFromKeyframeEnabled: Boolean =
        DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME

    /**
     * Every override setter in this class throws instead of storing the value, so a caller holding
     * this provider must catch UnsupportedOperationException or avoid calling them; the
     * overridable properties keep their defaults.
     */
    override fun setAudioStreamApiBaseUrlOverride(audioStreamApiBaseUrlOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    /**
     * Unlike assigning relatedVideoApiBaseUrl, which is silently ignored, this setter throws. A
     * caller changing the related-video URL therefore sees different behavior depending on which
     * of the two routes it uses.
     */
    override fun setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override fun setRelatedNcpVideoApiBaseUrlOverride(relatedNcpVideoApiBaseUrlOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override fun setSapiStreamsUrlOverride(sapiStreamsUrlOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override fun setCorePlayerUiOverride(enabled: Boolean) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override fun setDefaultIsEvpSupported(defaultIsEvpSupportedOverride: Boolean) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override fun setOMEnabled(value: Boolean) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override val okHttpClientConnectionTimeoutMs: Long =
        DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS

    /**
     * Built once per provider with the no-argument constructor; because this is a `val` with an
     * initializer, every read returns the same instance.
     */
    override val tinyRateLimitingLoggerConfig = TinyRateLimitingLoggerConfig()

    override val omSdkWhitelist: String = DEFAULT_OMSDK_WHITELIST

    override val enforceOmSdkWhitelist: Boolean = false

    /**
     * The type is declared as String here; thunderballAdbreaksEndpoint and
     * thunderballBreaksEndpoint below instead infer their types from their constants.
     */
    override val hlsExtXDataRangeCuePrefixes: String = DEFAULT_HLS_EXT_X_DATERANGE_CUE_PREFIXES

    override val cookieDomain: String = DEFALUT_DOMAIN_COOKIE_EXTRACTION

    override val isHlsManifestProcessingEnabled: Boolean = DEFAULT_IS_HLS_MANIFEST_PROCESSING_ENABLED

    override val isClientAdCheckSupported: Boolean = true

    override val thunderballAdsEndpoint: String = DEFAULT_THUNDERBALL_ADS_ENDPOINT

    /**
     * Throws like the other setters, so thunderballAdbreaksEndpoint always keeps
     * DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT.
     */
    override fun setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override val thunderballAdbreaksEndpoint = DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT

    /**
     * Throws like the other setters, so thunderballBreaksEndpoint always keeps
     * DEFAULT_THUNDERBALL_BREAKS_ENDPOINT.
     */
    override fun setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride: String) {
        throw UnsupportedOperationException("Not supported for Default config.")
    }

    override val thunderballBreaksEndpoint = DEFAULT_THUNDERBALL_BREAKS_ENDPOINT

    override val networkPolicyMaxRetries: Int = NETWORK_POLICY_MAX_RETRIES

    /**
     * Connect and read timeouts are Long milliseconds. networkPolicyMaxRetries above is an Int
     * count.
     */
    override val networkPolicyConnectTimeoutMS: Long = NETWORK_POLICY_CONNECT_TIME_OUT_MS

    override val networkPolicyReadTimeoutMS: Long = NETWORK_POLICY_READ_TIME_OUT_MS

    override val newUplynkLiveBreakScheme: String = DEFAULT_UPLYNK_LIVE_BREAK_SCHEME

    override val oldUplynkLiveBreakScheme: String = DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME

    override val timeoutDurationMs: Long = DEFAULT_TIMEOUT_DURATION_MS

    override val isOPSSEnabled: Boolean = DEFAULT_ENABLE_OPSS

    override val isMultiDisplayCheckSupported: Boolean = MULTI_DISPLAY_CHECK_SUPPORTED

    /**
     * Empty string as a literal, matching isEVPSupported being false in this class.
     */
    override val EVPCode: String = ""

    override val bcEndLogUrl: String = DEFAULT_BC_END_LOG_URL

    override val bcDomain: String = DEFAULT_BC_DOMAIN

    override val bcPlayerNamePrefix: String = DEFAULT_BC_PLAYER_NAME_PREFIX

    override val bcDestination: String = DEFAULT_BC_DESTINATION

    override val allowClosedCaptionFakeTrack: Boolean = DEFAULT_ALLOW_CLOSECAPTION_FAKETRACK

    /**
     * Long milliseconds. The IMA timeouts that follow are Int milliseconds, so callers mixing them
     * need a conversion.
     */
    override val warnThresholdForPlaybackRequestMs: Long = WARN_THRESHOLD_FOR_PLAYBACK_REQUEST_MS

    override val imaVastLoadTimeoutMs: Int = IMA_VAST_LOAD_TIMEOUT_MS

    override val imaMediaLoadTimeoutMs: Int = IMA_MEDIA_LOAD_TIMEOUT_MS

    @InternalApi
    companion object {
        /**
         * Uses the class's simple name as the log tag. The companion is initialized with the
         * class, before any instance exists, so the init block can always read it.
         */
        private val TAG = DefaultFeatureProvider::class.java.simpleName
    }
}
