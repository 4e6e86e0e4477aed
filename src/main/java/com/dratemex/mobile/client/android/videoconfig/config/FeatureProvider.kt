package com.dratemex.mobile.client.android.videoconfig.config

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerConfig

@InternalApi
abstract class FeatureProvider {

    /**
     * onComplete carries no result and no error. It is the only signal this listener gets.
     */
    interface ConfigSetupListener {
        fun onComplete()
    }

    @InternalApi
    companion object {
        // Config Endpoints
        @JvmStatic
        val DEFAULT_SAPI_BASE_URL = "https://video-api.example/v1/video/sapi/streams/%s"

        @JvmStatic
        val DEFAULT_NCP_BASE_URL = "https://ncp-gw-video.media.example/api/v2/gql/stream_view"

        @JvmStatic
        protected val DEFAULT_RELATED_VIDEO_API_BASE_URL =
            "https://video-api.example/v1/video/alias/channels/wf-channel=related-videos"

        @JvmStatic
        protected val DEFAULT_SAPI_AUDIO_URL_GQL = "https://video-api-stage.sapi.example/v1/gql/query"
        /**
         * Holds one %s slot, so the string is not a usable URL until it is formatted.
         */
        @JvmStatic
        protected val DEFAULT_SAPI_AUDIO_URL_REST = "https://video-api.example/v1/audio/streams/%s"
        /**
         * Holds one %s slot, the same shape as DEFAULT_SAPI_AUDIO_URL_REST.
         */
        @JvmStatic
        protected val DEFAULT_SAPI_BETA_AUDIO_URL_REST = "https://video-api-beta.sapi.example/v1/audio/streams/%s"

        /**
         * This matches the first label of the host in the video-api default URLs above.
         */
        @JvmStatic
        protected val DEFAULT_SAPI_HOST_PREFIX = "video-api"

        /**
         * Holds a single %s slot, just after "Android".
         */
        @JvmStatic
        protected val DEFAULT_SAPI_USER_AGENT =
            "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) " + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0" + " Chrome/30.0.0.0 Mobile Safari/537.36 " + "ExampleMobileScreen/74 (Android Screen; " + "1.0.0) (hammerhead;LGE;Nexus 5;" + "4.4/KRT16M)"

        /**
         * Holds two %s slots. The first follows "Android" and the second comes just before
         * "Safari", so arguments must be supplied in that order.
         */
        @JvmStatic
        protected val DEFAULT_NEW_SAPI_USER_AGENT =
            "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) " + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0" + " Chrome/30.0.0.0 %s Safari/537.36" + " ExampleMobileScreen/74 (Android Screen;" + " 1.0.0)"

        @JvmStatic
        val DEFAULT_NFL_PERIOD_USER_FREE = 240

        @JvmStatic
        protected val DEFAULT_NFL_PERIOD_USER_PREMIUM = 3600

        @JvmStatic
        protected val DEFAULT_NFL_PERIOD_ONLOADER = 3600

        /**
         * The cust_params value is already percent-encoded (%3D is '=', %26 is '&'), so this
         * string must not go through String.format, which would read those sequences as format
         * specifiers and throw. The bracketed tokens such as [PLATFORM] and [CHANNEL_ID] are
         * literal text, not %s slots.
         */
        @JvmStatic
        protected val DEFAULT_NFL_URL_PREROLL =
            "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/league.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]"

        /**
         * Same rule as the preroll URL: it carries percent-encoded cust_params and bracketed
         * tokens, so it must not be passed through String.format.
         */
        @JvmStatic
        protected val DEFAULT_NFL_URL_LOADER =
            "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/league.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]"

        /**
         * Besides the tokens in the preroll URL, this one also carries a [CLUB] token inside the
         * iu path. It is percent-encoded, so keep it away from String.format.
         */
        @JvmStatic
        protected val DEFAULT_NFL_URL_CLUBS =
            "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]"

        //in milliseconds
        @JvmStatic
        protected val DEFAULT_AD_TIMEOUT_WIFI: Long = 8000

        //in milliseconds
        @JvmStatic
        protected val DEFAULT_AD_TIMEOUT_CELL: Long = 12000

        @JvmStatic
        protected val DEFAULT_LOG_VIDEO_DIRECT_URL = "bats.video.example"

        @JvmStatic
        protected val DEFAULT_WIREMOCK_LOG_VIDEO_DIRECT_URL = "http://127.0.0.1:9998/bats"

        @JvmStatic
        protected val DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER = true

        @JvmStatic
        protected val DEFAULT_SAPI_TIMEOUT_MS = 3000
        @JvmStatic
        protected val DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS = 5000

        //in milliseconds
        @JvmStatic
        protected val DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS = 30000

        //in milliseconds
        @JvmStatic
        protected val DEFAULT_ERROR_TIMEOUT = 60000

        /**
         * This is 30000 ms, half of the 60000 ms DEFAULT_ERROR_TIMEOUT above.
         */
        @JvmStatic
        protected val DEFAULT_ERROR_TIMEOUT_EXOPLAYER2 = 30000

        /**
         * With the 5000 ms minimum retry interval, a multiplier of 2 would give 5000, 10000, 20000
         * ms if each retry doubles the previous interval.
         */
        @JvmStatic
        protected val DEFAULT_SAPI_BACKOFF_MULTIPLIER = 2

        /**
         * Three is the count tied to failover. It is separate from the retry interval and
         * multiplier above.
         */
        @JvmStatic
        protected val DEFAULT_SAPI_FAILOVER_THRESHOLD = 3

        // bitrate limit for metered network
        @JvmStatic
        protected val DEFAULT_MAX_BIT_RATE_CELL = Long.MAX_VALUE

        // bitrate limit for non-metered network
        @JvmStatic
        protected val DEFAULT_MAX_BITRATE_WIFI = Long.MAX_VALUE

        /**
         * 5,000,000 bps equals 5000 kbps, the same figure as
         * DEFAULT_MAX_BITRATE_KBPS_IMA_WIFI_ADS, though the units differ.
         */
        @JvmStatic
        protected val DEFAULT_MAX_AD_BITRATE_BPS: Long = 5000000

        @JvmStatic
        protected val DEFAULT_OM_ENABLED = true

        @JvmStatic
        protected val DEFAULT_COMSCORE_ENABLED = true

        @JvmStatic
        protected val DEFAULT_IS_HLS_MANIFEST_PROCESSING_ENABLED = true

        @JvmStatic
        protected val DEFAULT_ENABLE_OPSS = true

        /**
         * The window is 1800 s, which is 30 minutes. Within it, at most 5 logs are allowed, and at
         * most 2 of them for any one stack trace.
         */
        @JvmStatic
        protected val DEFAULT_TINY_LOGGER_TIME_INTERVAL_SECONDS: Long = 1800
        @JvmStatic
        protected val DEFAULT_TINY_LOGGER_MAX_LOGS_PER_TIME_INTERVAL: Int = 5
        /**
         * Keep this value at or below DEFAULT_TINY_LOGGER_MAX_LOGS_PER_TIME_INTERVAL. A
         * per-stack-trace limit above the total limit could never be reached.
         */
        @JvmStatic
        protected val DEFAULT_TINY_LOGGER_MAX_PER_STACK_TRACE_PER_TIME_INTERVAL: Int = 2

        @JvmStatic
        protected val DEFAULT_BC_END_LOG_URL: String ="https://metrics.brightcove.com/v2/tracker"

        @JvmStatic
        protected val DEFAULT_BC_PLAYER_NAME_PREFIX:String="VSDKAndroid"

        @JvmStatic
        protected val DEFAULT_BC_DOMAIN:String="videocloud"

        @JvmStatic
        protected val DEFAULT_BC_DESTINATION:String="SDK://ExampleVideoAndroid"

        @JvmStatic
        protected val DEFAULT_USE_EXOPLAYER2 = true

        @JvmStatic
        protected val DEFAULT_CUSTOM_ADAPTION=true

        @JvmStatic
        protected val DEFAULT_CUSTOM_BANDWIDTHMETER = true

        @JvmStatic
        protected val DEFAULT_CUSTOM_LOADCONTROL=true

        @JvmStatic
        protected val EXO_SWITCHMANAGER_TIMER_INTERVAL_MS=1000

        /**
         * The defaults keep both playback thresholds (100 and 5000) at or below the 15000 minimum,
         * and the minimum below the 30000 maximum. Change these values together so that order
         * holds.
         */
        @JvmStatic
        protected val EXO_MIN_BUFFER_MS = 15000
        @JvmStatic
        protected val EXO_MAX_BUFFER_MS = 30000
        @JvmStatic
        protected val EXO_BUFFER_FOR_PLAYBACK_MS = 100

        @JvmStatic
        protected val EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000

        @JvmStatic
        protected val EXO_COLLECTION_INTERVAL_MS = 100

        /**
         * Rising in quality waits 6000 ms normally but 20000 ms after a rebuffer. Falling in
         * quality uses its own 10000 ms limit.
         */
        @JvmStatic
        protected val EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 6000
        @JvmStatic
        protected val EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS = 20000
        @JvmStatic
        protected val EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 10000

        @JvmStatic
        protected val EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000

        @JvmStatic
        protected val EXO_MAX_INITIAL_BITRATE = 800000

        /**
         * A fraction below 1. Used as a multiplier, it would count a 4000 kbps estimate as 3000
         * kbps.
         */
        @JvmStatic
        protected val EXO_BW_ADJUSTMENT_FACTOR = 0.75f

        @JvmStatic
        protected val EXO_SAMPLE_QUEUE_LENGTH = 30

        @JvmStatic
        protected val EXO_INSTANCE_SAMPLE_QUEUE_LENGTH = 5

        @JvmStatic
        protected val EXO_OKHTTP_RETRY_COUNT = 6
        @JvmStatic
        protected val EXO_OKHTTP_READ_TIMEOUT_MS = 10000
        @JvmStatic
        protected val EXO_OKHTTP_CONNECT_TIMEOUT_MS = 10000

        /**
         * This is public and holds 0, while the protected EXO_ABR_ANALYTICS_MODE holds 2. They are
         * separate constants, and changing one does not change the other.
         */
        @JvmStatic
        val DEFAULT_EXO_ABR_ANALYTICS_MODE = 0

        @JvmStatic
        protected val EXO_ABR_ANALYTICS_MODE = 2

        /**
         * 20 * 1024 * 1024 = 20,971,520. This is Int arithmetic, so any product above
         * 2,147,483,647 wraps around without an error.
         */
        @JvmStatic
        protected val DEFAULT_MP4_CACHE_SIZE = (20 * 1024 * 1024)

        @JvmStatic
        protected val DEFAULT_IS_EVP_SUPPORTED = false

        @JvmStatic
        protected val DEFAULT_EVP_CODE = "bcp"

        /**
         * Integer.MAX_VALUE sets no practical ceiling. Only the IMA ad limits below are finite.
         */
        @JvmStatic
        protected val DEFAULT_MAX_BIT_RATE_KBPS_CELL_CONTENT = Integer.MAX_VALUE

        @JvmStatic
        protected val DEFAULT_MAX_BITRATE_KBPS_WIFI_CONTENT = Integer.MAX_VALUE

        @JvmStatic
        protected val DEFAULT_MAX_BIT_RATE_KBPS_CELL_ADS = Integer.MAX_VALUE

        @JvmStatic
        protected val DEFAULT_MAX_BITRATE_KBPS_WIFI_ADS = Integer.MAX_VALUE

        /**
         * The IMA limits are in kbps: 5000 on Wi-Fi and 3000 on cellular, so the metered cap stays
         * the lower of the two.
         */
        @JvmStatic
        protected val DEFAULT_MAX_BITRATE_KBPS_IMA_WIFI_ADS = 5000

        @JvmStatic
        protected val DEFAULT_MAX_BITRATE_KBPS_IMA_CELL_ADS = 3000

        //whether discarding of video buffers will be after the previous key frame
        @JvmStatic
        protected val DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false

        @JvmStatic
        protected val DEFAULT_ALLOW_CLOSECAPTION_FAKETRACK = false

        //switch for PAL integration
        @JvmStatic
        protected val DEFAULT_PAL_ENABLED = false

        // Number of retries for loading a video
        @JvmStatic
        protected val LOAD_VIDEO_RETRY_COUNTER = 3

        // Flag to indicate whether analytics data will be sent via Platform Analytic Layer
        @JvmStatic
        protected val IS_ANALYTICS_WITH_PLAYER_TELEMETRY = true

        // Flag to indicate if client should check for ads
        @JvmStatic
        protected val IS_CLIENT_AD_CHECK_SUPPORTED = true

        // Flag to indicate if we need to do the multi display check
        @JvmStatic
        protected val MULTI_DISPLAY_CHECK_SUPPORTED = true

        @JvmStatic
        protected val DEFAULT_QUERY_PARAM_FOR_IMPRESSION_PIXEL_ADS = "5"

        @JvmStatic
        protected val DEFAULT_IMPRESSION_PIXEL_HOST_URL_ADS = "log.ads.example"

        /**
         * A JSON object whose single array sits under "omsdk_whitelist". Edits must keep it valid
         * JSON, with a comma between entries and none after the last one.
         */
        @JvmStatic
        protected val DEFAULT_OMSDK_WHITELIST = "{\n" +
                "\"omsdk_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                "}"

        /**
         * A JSON object with one array under "hls_ext_x_daterange_cue_prefixes". Keep it valid
         * JSON when adding prefixes.
         */
        @JvmStatic
        protected val DEFAULT_HLS_EXT_X_DATERANGE_CUE_PREFIXES = "{\n" +
                "\"hls_ext_x_daterange_cue_prefixes\": [\n" +
                "\"com.yahoo\"\n" +
                "]\n" +
                "}"

        /**
         * A JSON object with one array under "domain_cookie_extraction". Keep it valid JSON when
         * editing.
         */
        @JvmStatic
        protected val DEFALUT_DOMAIN_COOKIE_EXTRACTION = "{\n" +
                "\"domain_cookie_extraction\": [\n" +
                "\"http://www.portal.example\"\n" +
                "]\n" +
                "}"

        /**
         * A JSON string with one array under "surface_workaround_device_whitelist". The
         * surfaceWorkaroundDeviceList property, by contrast, is typed as List<String>.
         */
        @JvmStatic
        protected val DEFAULT_SURFACE_WORKAROUND_DEVICE_WHITELIST = "{\n" +
                "\"surface_workaround_device_whitelist\": [\n" +
                "\"beyond1q\",\n" +
                "\"starqlteue\"\n" +
                "]\n" +
                "}"

        /**
         * A JSON object with one array under "ntp_server_list". Keep it valid JSON when adding
         * servers.
         */
        @JvmStatic
        protected val NTP_SERVER_LIST = "{\n" +
                "\"ntp_server_list\": [\n" +
                "\"time.ops.example\"\n" +
                "]\n" +
                "}"

        @JvmStatic
        protected val DEFAULT_THUNDERBALL_ADS_ENDPOINT = "https://video-api.example/v1/video/ads"

        @JvmStatic
        protected var DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT = "https://video-api.example/v1/video/adbreaks?resolve=preroll"

        @JvmStatic
        protected val DEFAULT_THUNDERBALL_BREAKS_ENDPOINT = "https://video-api.example/v1/video/breaks?resolve=preroll"

        @JvmStatic
        protected val NETWORK_POLICY_MAX_RETRIES = 3

        @JvmStatic
        protected val NETWORK_POLICY_CONNECT_TIME_OUT_MS = 10000L

        @JvmStatic
        protected val NETWORK_POLICY_READ_TIME_OUT_MS = 10000L

        @JvmStatic
        protected val DEFAULT_TIMEOUT_DURATION_MS = 3000L

        @JvmStatic
        protected val DEFAULT_UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:ad-data:omsdk"

        @JvmStatic
        protected val DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:ad-data:preplay:v2"

        @JvmStatic
        val DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED = false

        /**
         * 10 * 1000 = 10000 ms, the same value as the network policy connect and read timeouts.
         */
        @JvmStatic
        protected val DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS: Long = 10 * 1000

        /**
         * This is a mutable companion var, shared by all instances, so writing it affects every
         * provider.
         */
        @JvmStatic
        protected var WARN_THRESHOLD_FOR_PLAYBACK_REQUEST_MS: Long = 8000

        /**
         * This is a mutable companion var shared by all instances. It is an Int, unlike the Long
         * used for the playback warning threshold.
         */
        @JvmStatic
        protected var IMA_VAST_LOAD_TIMEOUT_MS = 5000

        @JvmStatic
        protected var IMA_MEDIA_LOAD_TIMEOUT_MS = 8000

    }

    abstract val cookieDomain: String

    /**
     * Returns the base url for the server API endpoints
     */
    abstract val baseEndpointUrl: String

    /**
     * Returns the NCP base url for the related video API
     */
    abstract val ncpRelatedVideoApiBaseUrl: String

    /**
     * Returns the SAPI base url for the relatedVideoApi
     */
    abstract var relatedVideoApiBaseUrl: String

    /**
     * Returns the base url for the audio server API endpoints
     */
    abstract val audioEndPointBaseUrl: String

    /**
     * Returns the base hostPrefix
     */
    abstract val baseHostPrefix: String

    abstract val videoEndPointBaseUrl: String

    /**
     * Returns true if DRM keys should be cached
     */
    abstract val cacheDRMKeys: Boolean

    /**
     * Returns the error timeout
     */
    abstract val errorTimeout: Int

    abstract val exoSwitchManagerTimerIntervalMs: Int

    abstract val exoMinBufferMs: Int

    abstract val exoMaxBufferMs: Int

    abstract val exoBufferForPlaybackMs: Int

    abstract val exoBufferForPlaybackAfterRebufferMs: Int

    abstract val exoCollectionInterval: Int

    abstract val exoMinDurationForQualityIncrease: Int

    abstract val exoMinDurationForQualityIncreaseAfterRebuffer: Int

    abstract val exoMaXDurationForQualityDecrease: Int

    abstract val exoMinDurationToRetainAfterDiscard: Int

    abstract val exoMaxInitialBitrate: Int

    abstract val exoBandwidthFactor: Float

    abstract val exoBandwidthMeterSampleQueueLength: Int

    abstract val exoBandwidthMeterInstanceSampleQueueLength: Int

    /**
     *  Returns the retry count for OkHttp loading in case of failure
     */
    abstract val exoOkhttpRetryCount: Int

    /**
     *  Returns the read timeout for OkHttp loading
     */
    abstract val exoOkhttpReadTimeoutMs: Int

    /**
     *  Returns the connect timeout for OkHttp loading
     */
    abstract val exoOkhttpConnectTimeoutMs: Int

    /**
     * Returns ABR Analytics mode
     */
    abstract val abrAnalyticsMode: Int

    /**
     * Returns disk cache size value.
     */
    abstract val mp4CacheSize: Int

    abstract val isEVPSupported: Boolean

    abstract val EVPCode: String

    /**
     * Returns the bucket percentage for Adsresolver backend.
     */
    abstract val adsResolverBucketPercentageYvap:Int

    /**
     * Returns the time limit(in millisec) for pre-playback phase to load video after which
     * warning is logged.
     */
    abstract val warnThresholdForPlaybackRequestMs: Long

    abstract val useCustomAdaption: Boolean

    abstract val useTextureViewWithExoplayer: Boolean

    abstract val useCustomBandwidthMeter: Boolean

    abstract val useCustomLoadControl: Boolean

    /**
     * Returns the url for sending logs to the log video direct API.
     */
    abstract val logVideoDirectUrl: String

    /**
     * Returns the timeout in ms for connecting to SAPI
     */
    abstract val sapiTimeoutMs: Int

    /**
     * Returns the base minimum retry interval for SAPI
     */
    abstract val sapiMinimumRetryIntervalMs: Int

    /**
     * Returns the backoff multiplier for SAPI error timeout calculation
     */
    abstract val sapiBackoffMultiplier: Int

    /**
     * Returns the failover threshold for SAPI
     */
    abstract val sapiFailoverThreshold: Int

    /**
     * Returns the ad timeout for WIFI
     */
    abstract val adWifiTimeout: Long

    /**
     * Returns the ad timeout for cellular
     */
    abstract val adCellTimeout: Long

    /**
     * max allowed bitrate for metered network
     */
    abstract val meteredNetworkMaxBitrateKbpsForContent:Int

    /**
     * max allowed bitrate for non-metered network
     */
    abstract val wifiMaxBitrateKbpsForContent:Int

    /**
     * max allowed bitrate for metered network
     */
    abstract val meteredNetworkMaxBitrateKbpsForAds:Int

    /**
     * max allowed bitrate for non-metered network
     */
    abstract val wifiMaxBitrateKbpsForAds:Int



    /**
     * Max bitrates used with the IMA SDK, kept separate from the values above.
     */
    abstract val imaMeteredNetworkMaxBitrateKbpsForAds:Int



    abstract val imaWifiMaxBitrateKbpsForAds:Int

    abstract val imaVastLoadTimeoutMs: Int

    abstract val imaMediaLoadTimeoutMs: Int

    abstract fun setDefaultIsEvpSupported(defaultIsEvpSupportedOverride: Boolean)

    abstract val isOMEnabled: Boolean

    /**
     * Lets any holder of the provider switch OM on or off after setup.
     */
    abstract fun setOMEnabled(enabled: Boolean)

    abstract val isComScoreEnabled: Boolean

    abstract val isNewComscoreImplEnabled: Boolean

    abstract val isHlsManifestProcessingEnabled: Boolean

    abstract val isOPSSEnabled: Boolean

    abstract val isRetainBackBufferFromKeyframeEnabled: Boolean

    abstract val allowClosedCaptionFakeTrack: Boolean

    /**
     * logger configuration
     */
    abstract val tinyRateLimitingLoggerConfig: TinyRateLimitingLoggerConfig

    abstract fun getSapiFailoverUrl(uuid: String): String



    abstract val bcEndLogUrl: String

    abstract val bcPlayerNamePrefix: String

    abstract val bcDomain: String

    abstract val bcDestination: String

    abstract val bufferTimeoutBeforeAutoRetryMs: Int

    /**
     * Retry counter for loading a video
     */
    abstract val loadVideoRetryCounter: Int

    /**
     * Type of bitrate instrumentation required internally for AbrAnalytics
     */
    abstract val isAnalyticsViaPlayerTelemetry: Boolean

    /**
     * Flag to indicate if we need to do client ad check
     */
    abstract val isClientAdCheckSupported: Boolean

    /**
     * Flag to indicate if we need to do multi display check
     */
    abstract val isMultiDisplayCheckSupported: Boolean


    abstract val queryParamForImpressionPixel: String


    abstract val impressionPixelHostUrl: String

    /**
     * Indicates whether view will be surface or not
     */
    abstract val is360VideoSurfaceEnabled: Boolean

    /**
     * Flag for enabling CCPA Feature
     */
    abstract val isCCPAEnabled: Boolean

    /**
     * Flag for enabling YCrash Feature
     */
    abstract val isYCrashManagerEnabled: Boolean

    /**
     * Flag for enabling PIP Mode
     */
    abstract val isPipEnabled: Boolean

    /**
     * Flag for enabling PopOut Feature
     */
    abstract val isPopoutEnabled: Boolean

    /**
     * Flag for enforce OmSdk Whitelist
     */
    abstract val enforceOmSdkWhitelist: Boolean

    abstract val hlsExtXDataRangeCuePrefixes: String


    abstract val surfaceWorkaroundDeviceList: List<String>

    /**
     * Flag for enabling config
     */
    abstract val isConfigEnabled: Boolean

    /**
     * Flag for enabling gdpr
     */
    abstract val isGdprEnabled: Boolean

    /**
     * Core player ui
     */
    abstract val isCorePlayerUiEnabled: Boolean

    /**
     * PAL analytics graph
     */
    abstract val isPalAnalyticsEnabled: Boolean

    /**
     * Core Telemetry
     */
    abstract val isCoreTelemetryEnabled: Boolean

    abstract val newSapiUserAgent: String

    /**
     * Returns the whitelist domain for the JavaScript OMSDK in the ads
     */
    abstract val omSdkWhitelist: String


    abstract val thunderballAdsEndpoint: String


    abstract val thunderballAdbreaksEndpoint: String

    abstract val thunderballBreaksEndpoint: String

    //Network policy
    abstract val networkPolicyMaxRetries: Int
    abstract val networkPolicyConnectTimeoutMS: Long
    abstract val networkPolicyReadTimeoutMS: Long

    abstract val timeoutDurationMs: Long

    abstract val isSapiUserAgentOverrideDisabled: Boolean

    abstract val isFMP4Enabled: Boolean

    abstract val isDRMEnabled: Boolean

    abstract val sapiUserAgent: String

    /**
     * The base body is empty, so on a subclass that does not override it, this call leaves
     * isDRMEnabled unchanged.
     */
    open fun setDRMEnable(drmEnable: Boolean) {}

    /**
     * Timeout for okhttp call
     */
    abstract val okHttpClientConnectionTimeoutMs: Long

    /**
     * Uplynk scheme override for breakparser parsing values
     */
    abstract val newUplynkLiveBreakScheme: String

    abstract val nflPremiumUserPeriod: Int
    abstract val nflFreeUserPeriod: Int
    abstract val nflOnloaderPeriod: Int
    abstract val nflPrerollUrl: String
    abstract val nflLoaderUrl: String
    abstract val nflClubsUrl: String

    abstract val isNetworkCallInstrumentationEnabled: Boolean

    /**
     * Uplynk scheme override for breakparser parsing values
     */
    abstract val oldUplynkLiveBreakScheme: String

    /**
     * Flag for enabling ad delivery for lightbox Mode
     */
    abstract val isAdEnabledLightBox: Boolean

    /**
     * Flag for enabling ad delivery for smart top video Mode
     */
    abstract val isAdEnabledSmartTop: Boolean

    /**
     * These setters are the way to replace endpoint defaults on read-only properties. Each one
     * takes a non-null String.
     */
    abstract fun setAudioStreamApiBaseUrlOverride(audioStreamApiBaseUrlOverride: String)
    abstract fun setSapiStreamsUrlOverride(sapiStreamsUrlOverride: String)
    abstract fun setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride: String)
    abstract fun setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride: String)
    abstract fun setRelatedNcpVideoApiBaseUrlOverride(relatedNcpVideoApiBaseUrlOverride: String)
    abstract fun setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride: String)
    abstract fun setCorePlayerUiOverride(enabled: Boolean)

}
