/*
 * Supplies the video SDK's feature flags, tuning numbers and endpoint URLs from a shared yconfig
 * ConfigManager, falling back to compiled-in defaults. Construction configures the manager with a
 * ten-minute minimum fetch interval, registers the SDK and two listeners, and starts a forced
 * refresh; the event listener reports the end of setup, on success or on error, to the caller's
 * ConfigSetupListener. Most getters go through the get*Config helpers, which look a key up in the
 * app config and use the "vsdk-android" domain config value as the fallback, while the rest read
 * only the domain config. Setters pin some values through mutable override fields, where an empty
 * string or a null means no override. Getters compute their value on every access; only the domain
 * Config object is kept after first use.
 */
package com.dratemex.mobile.client.android.videoconfig.config

import android.content.Context
import android.net.Uri
import android.util.Log

import com.google.gson.Gson
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerConfig
import com.yahoo.android.yconfig.Config
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener

import java.util.concurrent.TimeUnit

@InternalApi
class OathFeatureProvider(
    context: Context,
    private val configSetupListener: FeatureProvider.ConfigSetupListener,
    sdkName: String,
    sdkVer: String
) : FeatureProvider() {

    /**
     * Public to Java as a plain field; it is the process-wide instance from
     * ConfigManager.getInstance, so other holders of that instance see the same SDK registration
     * and listeners.
     */
    @JvmField
    val oathConfigManager: ConfigManager
    /**
     * Filled on the first read of oathConfig and never reset here, so every later domain lookup
     * goes through the same Config object.
     */
    private var cachedOathConfig: Config? = null
    /**
     * Makes the "defaults are used" error appear at most once per provider instance, however often
     * oathConfig is read before setup finishes.
     */
    private var defaultsWarningLogged = false
    private val appPackageName: String

    /**
     * When true, it forces isEVPSupported to true; when false, the decision goes to remote config,
     * so this field can force EVP on but never off.
     */
    private var defaultIsEvpSupported = false
    /**
     * Null means no override and isCorePlayerUiEnabled reads config; once set, true or false wins
     * over config, and nothing shown clears it back to null.
     */
    private var corePlayerUiOverride: Boolean? = null
    /**
     * The two states are not symmetric: true, the initial value, defers to the "drm_enabled"
     * config key, while false forces isDRMEnabled to false whatever config says.
     */
    private var drmEnabledOverride: Boolean = true
    /**
     * Null lets isOMEnabled read config; any value set through setOMEnabled replaces the config
     * lookup.
     */
    private var omEnabledOverride: Boolean? = null
    /**
     * For these six URL overrides, an empty string means "not set": each matching getter uses
     * ifEmpty, so remote config is consulted only while the override is empty.
     */
    private var sapiStreamsUrlOverride = ""
    private var relatedVideoApiBaseUrlOverride = ""
    private var audioStreamApiBaseUrlOverride = ""
    private var relatedNcpVideoApiBaseUrlOverride = ""
    private var thunderballBreaksEndpointOverride = ""
    private var thunderballAdbreaksEndpointOverride = ""

    companion object {
        /**
         * Takes the simple name of the FeatureProvider base class, so this class logs under the
         * tag "FeatureProvider" rather than its own name.
         */
        private val TAG = FeatureProvider::class.java.simpleName
    }

    /**
     * The order matters: the manager has to be configured and both listeners created before
     * forceRefresh starts, so that fetch and setup events raised by that refresh have somewhere to
     * go.
     */
    init {
        oathConfigManager = ConfigManager.getInstance(context)
        // Ten minutes converts to 600,000 ms, the shortest gap the manager is told to allow
        // between fetches.
        oathConfigManager.setMinimumFetchInterval(TimeUnit.MINUTES.toMillis(10L))
        oathConfigManager.registerSdkIntoYconfig(sdkName, sdkVer)
        oathConfigManager.registerListener(OathConfigEventListener())
        // The force-fetch listener only logs; completion reaches configSetupListener solely
        // through the event listener registered just above.
        oathConfigManager.forceRefresh(OathForceFetchListener())
        appPackageName = context.applicationContext.packageName
        Log.d(TAG, "oath config initialized")
    }

    /**
     * Each call replaces the previous value; see the field comment for how true and false are
     * treated differently.
     */
    override fun setDefaultIsEvpSupported(defaultIsEvpSupported: Boolean) {
        this.defaultIsEvpSupported = defaultIsEvpSupported
    }

    /**
     * Reading this before setup has finished does not block or fail: it logs once and still
     * returns the domain config, whose values may then be cached locally or missing, leaving the
     * callers' defaults in use.
     */
    val oathConfig: Config
        get() {
            if (!isConfigEnabled && !defaultsWarningLogged) {
                // The IllegalAccessError is never thrown; it is passed to Log.e only so that the
                // log entry carries a stack trace of the early caller.
                Log.e(
                    TAG,
                    "ConfigManager has not been setup, default values are used!" +
                            " Please run ConfigManager",
                    IllegalAccessError()
                )
                defaultsWarningLogged = true
            }
            // The domain config is fetched once with the UseLocalCacheNoDisqualification cache
            // policy; if getDomainConfig returned null, the field stays null and the !! below
            // throws NullPointerException.
            if (cachedOathConfig == null) {
                cachedOathConfig = oathConfigManager.getDomainConfig(
                    "vsdk-android",
                    Config.CachePolicy.UseLocalCacheNoDisqualification
                )
            }
            return cachedOathConfig!!
        }

    /**
     * Turns a JSON string into a list of device names and never throws: a null parse result, an
     * empty list or any parse exception each give an empty list, and null entries are dropped, so
     * a parsed list of two names plus a null yields just the two names.
     */
    private fun parseDeviceWhiteList(deviceWhiteList: String): List<String> {
        return try {
            val deviceWhiteListObj =
                Gson().fromJson(deviceWhiteList, DeviceWhiteList::class.java)
            if (deviceWhiteListObj != null && deviceWhiteListObj.deviceWhiteList.isNotEmpty()) {
                deviceWhiteListObj.deviceWhiteList.filterNotNull()
            } else ArrayList()
        } catch (ignore: Exception) {
            ArrayList()
        }
    }

    /**
     * Each of the three limits goes through the two-layer helpers, so an app-config entry beats
     * the domain entry, which beats the compiled-in default; callers reach this only through
     * tinyRateLimitingLoggerConfig, which catches failures.
     */
    private fun buildTinyRateLimitingLoggerConfig(): TinyRateLimitingLoggerConfig {
        return TinyRateLimitingLoggerConfig(
            getLongConfig(
                "tiny_logger_time_interval_seconds",
                DEFAULT_TINY_LOGGER_TIME_INTERVAL_SECONDS
            ),
            getIntConfig(
                "tiny_logger_max_logs_per_time_interval",
                DEFAULT_TINY_LOGGER_MAX_LOGS_PER_TIME_INTERVAL
            ),
            getIntConfig(
                "tiny_logger_max_per_stack_trace_per_time_interval",
                DEFAULT_TINY_LOGGER_MAX_PER_STACK_TRACE_PER_TIME_INTERVAL
            )
        )
    }

    /**
     * Both the error path and the success path call onComplete, so the setup listener is told once
     * setup ends either way and cannot tell the two apart; on error, the notification comes before
     * the log line.
     */
    private inner class OathConfigEventListener : ConfigManagerEventListener {
        override fun onError(error: ConfigManagerError) {
            configSetupListener.onComplete()
            Log.e(TAG, "Unable to load config.", RuntimeException(error.toString()))
        }

        override fun onSetupFinished() {
            Log.d(TAG, "Config setup finished.")
            configSetupListener.onComplete()
        }

        /**
         * Experiment loading is deliberately ignored; only the end of setup matters to this
         * provider.
         */
        override fun onLoadExperiments() {}
    }

    /**
     * Backed directly by the manager's setup state; oathConfig checks it to decide whether to log
     * the defaults warning.
     */
    override val isConfigEnabled: Boolean
        get() = oathConfigManager.isSetupFinished

    /**
     * The domain value, itself defaulting to defaultValue, is passed as the fallback of the
     * app-config lookup. An app-level entry for the same key therefore wins. For example, with no
     * app entry, a domain value of false and a default of true, the result is false. The Float,
     * Int, Long and String helpers below follow the same two-layer pattern.
     */
    private fun getBooleanConfig(key: String, defaultValue: Boolean): Boolean {
        return oathConfigManager.appConfig.getLatestBoolean(
            key,
            oathConfig.getLatestBoolean(key, defaultValue)
        )
    }

    private fun getFloatConfig(key: String, defaultValue: Float): Float {
        return oathConfigManager.appConfig.getLatestFloat(
            key,
            oathConfig.getLatestFloat(key, defaultValue)
        )
    }

    private fun getIntConfig(key: String, defaultValue: Int): Int {
        return oathConfigManager.appConfig.getLatestInt(
            key,
            oathConfig.getLatestInt(key, defaultValue)
        )
    }

    private fun getLongConfig(key: String, defaultValue: Long): Long {
        return oathConfigManager.appConfig.getLatestLong(
            key,
            oathConfig.getLatestLong(key, defaultValue)
        )
    }

    private fun getStringConfig(key: String, defaultValue: String): String {
        return oathConfigManager.appConfig.getLatestString(
            key,
            oathConfig.getLatestString(key, defaultValue)
        )
    }

    /**
     * Booleans from here on that use getBooleanConfig can be overridden per app as well as per
     * domain; the keys are used exactly as spelled, including their mixed casing.
     */
    override val isMultiDisplayCheckSupported: Boolean
        get() = getBooleanConfig("multi_display_check", MULTI_DISPLAY_CHECK_SUPPORTED)

    override val isRetainBackBufferFromKeyframeEnabled: Boolean
        get() = getBooleanConfig(
            "retain_back_buffer_from_keyframe", DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME
        )

    override val isClientAdCheckSupported: Boolean
        get() = getBooleanConfig("isClientAdCheckSupported", IS_CLIENT_AD_CHECK_SUPPORTED)

    override val isCCPAEnabled: Boolean
        get() = getBooleanConfig("enable_ccpa3p_check", false)

    override val isGdprEnabled: Boolean
        get() = getBooleanConfig("enable_gdpr_check", true)

    override val isAnalyticsViaPlayerTelemetry: Boolean
        get() = getBooleanConfig(
            "isAnalyticsViaPlayerTelemetry",
            IS_ANALYTICS_WITH_PLAYER_TELEMETRY
        )

    override val isNewComscoreImplEnabled: Boolean
        get() = getBooleanConfig("enable_comscore_new_impl", true)

    override val isAdEnabledLightBox: Boolean
        get() = getBooleanConfig("enable_ads_lighbox", false)

    override val isAdEnabledSmartTop: Boolean
        get() = getBooleanConfig("enable_ads_smarttop", false)

    override val isCoreTelemetryEnabled: Boolean
        get() = getBooleanConfig("core_telemetry_enabled", false)

    /**
     * Elvis operator: a non-null override, true or false, returns without touching config.
     */
    override val isCorePlayerUiEnabled: Boolean
        get() = corePlayerUiOverride ?:
            getBooleanConfig("new_player_ui_enabled", false)

    /**
     * The config value, app layer first, is only an input here; RuntimeConfigProvider decides the
     * final answer from it.
     */
    override val isYCrashManagerEnabled: Boolean
        get() = RuntimeConfigProvider.instance
            .getFinalYCrashManagerEnabled(
                getBooleanConfig("ycrashManager_enabled", false)
            )

    override val bcDomain: String
        get() = getStringConfig("bc_domain", DEFAULT_BC_DOMAIN)

    override val bcEndLogUrl: String
        get() = getStringConfig("bclog_url", DEFAULT_BC_END_LOG_URL)

    override val bcDestination: String
        get() = getStringConfig("bc_destination", DEFAULT_BC_DESTINATION)

    override val bcPlayerNamePrefix: String
        get() = getStringConfig("bc_player_name_prefix", DEFAULT_BC_PLAYER_NAME_PREFIX)

    override fun setCorePlayerUiOverride(enabled: Boolean) {
        corePlayerUiOverride = enabled
    }

    /**
     * The nfl* values, and other getters that call oathConfig directly, read only the domain
     * config, so an app-config entry with the same key has no effect on them.
     */
    override val nflClubsUrl: String
        get() = oathConfig.getLatestString("nfl_url_clubs", DEFAULT_NFL_URL_CLUBS)

    override val nflLoaderUrl: String
        get() = oathConfig.getLatestString("nfl_url_loader", DEFAULT_NFL_URL_LOADER)

    override val nflOnloaderPeriod: Int
        get() = oathConfig.getLatestInt(
            "nfl_period_onloader",
            DEFAULT_NFL_PERIOD_ONLOADER
        )

    override val nflFreeUserPeriod: Int
        get() = oathConfig.getLatestInt(
            "nfl_period_user_free",
            DEFAULT_NFL_PERIOD_USER_FREE
        )

    override val nflPremiumUserPeriod: Int
        get() = oathConfig.getLatestInt(
            "nfl_period_user_premium", DEFAULT_NFL_PERIOD_USER_PREMIUM
        )

    override val nflPrerollUrl: String
        get() = oathConfig.getLatestString("nfl_url_preroll", DEFAULT_NFL_URL_PREROLL)

    override val isPipEnabled: Boolean
        get() = getBooleanConfig("pip_enabled", false)

    override val isPopoutEnabled: Boolean
        get() = getBooleanConfig("PopOutEnabled", false)

    override val impressionPixelHostUrl: String
        get() = oathConfig.getLatestString(
            "impression_pixel_host_url_ads",
            DEFAULT_IMPRESSION_PIXEL_HOST_URL_ADS
        )

    override val queryParamForImpressionPixel: String
        get() = oathConfig.getLatestString(
            "query_param_for_impression_pixel_ads",
            DEFAULT_QUERY_PARAM_FOR_IMPRESSION_PIXEL_ADS
        )


    override val sapiUserAgent: String
        get() = oathConfig.getLatestString("sapi_user_agent", DEFAULT_SAPI_USER_AGENT)

    override val baseHostPrefix: String
        get() = getStringConfig("sapi_host_prefix", DEFAULT_SAPI_HOST_PREFIX)

    override val sapiTimeoutMs: Int
        get() = oathConfig.getLatestInt("sapi_timeout_ms", DEFAULT_SAPI_TIMEOUT_MS)

    override val sapiMinimumRetryIntervalMs: Int
        get() = oathConfig.getLatestInt("sapi_minimum_retry_interval_ms", DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS)

    /**
     * Passing an empty string here clears the override, because videoEndPointBaseUrl falls back to
     * config whenever the override is empty.
     */
    override fun setSapiStreamsUrlOverride(sapiStreamsUrlOverride: String) {
        this.sapiStreamsUrlOverride = sapiStreamsUrlOverride
    }

    override fun setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride: String) {
        this.relatedVideoApiBaseUrlOverride = relatedVideoApiBaseUrlOverride
    }

    override fun setRelatedNcpVideoApiBaseUrlOverride(relatedNcpVideoApiBaseUrlOverride: String) {
        this.relatedNcpVideoApiBaseUrlOverride = relatedNcpVideoApiBaseUrlOverride
    }

    override fun setAudioStreamApiBaseUrlOverride(audioStreamApiBaseUrlOverride: String) {
        this.audioStreamApiBaseUrlOverride = audioStreamApiBaseUrlOverride
    }

    /**
     * A non-empty override is returned as is, with no check that it is a valid URL.
     */
    override val videoEndPointBaseUrl: String
        get() = sapiStreamsUrlOverride.ifEmpty {
            getStringConfig("sapi_base_url", DEFAULT_SAPI_BASE_URL)
        }

    /**
     * Keeps only the scheme and authority (host plus any port) of videoEndPointBaseUrl and drops
     * path and query; a value without a scheme or host gives null parts, which string templates
     * print as the text "null".
     */
    override val baseEndpointUrl: String
        get() = Uri.parse(videoEndPointBaseUrl).let { uri ->
            "${uri.scheme}://${uri.authority}"
        }

    /**
     * Writes to this property are discarded by the empty setter; the only way to change its value
     * is setRelatedVideoApiBaseUrlOverride with a non-empty string.
     */
    override var relatedVideoApiBaseUrl: String
        get() = relatedVideoApiBaseUrlOverride.ifEmpty {
            getStringConfig("related_video_api_base_url", DEFAULT_RELATED_VIDEO_API_BASE_URL)
        }
        set(field) {
            // noop for oath config
        }

    override val ncpRelatedVideoApiBaseUrl: String
        get() = relatedNcpVideoApiBaseUrlOverride.ifEmpty {
            getStringConfig("related_ncp_video_api_base_url", DEFAULT_NCP_BASE_URL)
        }

    override val audioEndPointBaseUrl: String
        get() = audioStreamApiBaseUrlOverride.ifEmpty {
            getStringConfig("sapi_audio_url_rest", DEFAULT_SAPI_AUDIO_URL_REST)
        }

    override fun setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride: String) {
        this.thunderballAdbreaksEndpointOverride = thunderballAdbreaksEndpointOverride
    }

    override fun setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride: String) {
        this.thunderballBreaksEndpointOverride = thunderballBreaksEndpointOverride
    }

    override val sapiFailoverThreshold: Int
        get() = oathConfig.getLatestInt("sapi_failover_threshold", DEFAULT_SAPI_FAILOVER_THRESHOLD)

    /**
     * Looks the uuid up in a JSON object held under one domain key; a missing object gives null,
     * turned into "" by orEmpty, and optString gives "" for a missing key, so callers receive an
     * empty string whenever no failover URL exists.
     */
    override fun getSapiFailoverUrl(uuid: String): String =
        oathConfig.getJSONObject("sapi_failover_uuids")?.optString(uuid).orEmpty()

    override val sapiBackoffMultiplier: Int
        get() = oathConfig.getLatestInt("sapi_backoff_multiplier", DEFAULT_SAPI_BACKOFF_MULTIPLIER)

    /**
     * Only logs the outcome of the forced refresh from init; none of these callbacks notify
     * configSetupListener.
     */
    private inner class OathForceFetchListener : ConfigManagerForceFetchListener {
        override fun onForceFetchError(error: ConfigManagerError) {
            Log.e(TAG, "Unable to load config.", RuntimeException(error.toString()))
        }

        override fun onForceFetchFinished() {
            Log.d(TAG, "Config setup finished.")
        }

        override fun onForceFetchSuccess() {
            Log.d(TAG, "Config force refresh finished.")
        }
    }

    override val isComScoreEnabled: Boolean
        get() = getBooleanConfig("comscore_enabled", false)

    override val isHlsManifestProcessingEnabled: Boolean
        get() = getBooleanConfig("hls_manifest_processing_enabled", DEFAULT_IS_HLS_MANIFEST_PROCESSING_ENABLED)

    /**
     * With the override still true, the config key decides, defaulting to true; once
     * setDRMEnable(false) is called, the result is false without reading config.
     */
    override val isDRMEnabled: Boolean
        get() = if (drmEnabledOverride) getBooleanConfig("drm_enabled", true) else drmEnabledOverride

    override fun setDRMEnable(drmEnable: Boolean) {
        drmEnabledOverride = drmEnable
    }

    /**
     * Reads only the domain config; an empty string skips parsing, and malformed JSON also ends up
     * as an empty list through parseDeviceWhiteList.
     */
    override val surfaceWorkaroundDeviceList: List<String>
        get() {
            val surfaceWorkaroundDeviceList = oathConfig.getLatestString(
                "surface_workaround_device_whitelist",
                DEFAULT_SURFACE_WORKAROUND_DEVICE_WHITELIST
            )
            return if (surfaceWorkaroundDeviceList.isNotEmpty()) {
                parseDeviceWhiteList(surfaceWorkaroundDeviceList)
            } else {
                ArrayList()
            }
        }

    override val hlsExtXDataRangeCuePrefixes: String
        get() = oathConfig.getLatestString(
            "hls_ext_x_daterange_cue_prefixes",
            DEFAULT_HLS_EXT_X_DATERANGE_CUE_PREFIXES
        )

    override val cookieDomain: String
        get() = oathConfig.getLatestString(
            "domain_cookie_extraction",
            DEFALUT_DOMAIN_COOKIE_EXTRACTION
        )

    override fun setOMEnabled(field: Boolean) {
        omEnabledOverride = field
    }

    /**
     * A non-null override from setOMEnabled wins; otherwise both config layers are read with
     * DEFAULT_OM_ENABLED as the last fallback.
     */
    override val isOMEnabled: Boolean
        get() = omEnabledOverride ?: getBooleanConfig("om_enabled", DEFAULT_OM_ENABLED)

    override val omSdkWhitelist: String
        get() = oathConfig.getLatestString(
            "omsdk_whitelist",
            DEFAULT_OMSDK_WHITELIST
        )

    override val enforceOmSdkWhitelist: Boolean
        get() = getBooleanConfig("enforce_omsdk_whitelist", false)

    override val isOPSSEnabled: Boolean
        get() = getBooleanConfig("enable_opss",
            DEFAULT_ENABLE_OPSS)

    /**
     * true from setDefaultIsEvpSupported returns true at once; false falls through to config, so
     * the config can turn EVP on but the setter cannot turn it off.
     */
    override val isEVPSupported: Boolean
        get() = if (defaultIsEvpSupported) {
            defaultIsEvpSupported
        } else {
            getBooleanConfig(
                "enable_videosdk_evp",
                DEFAULT_IS_EVP_SUPPORTED
            )
        }

    override val EVPCode: String
        get() = getStringConfig("videosdk_evp", DEFAULT_EVP_CODE)

    override val logVideoDirectUrl: String
        get() = getStringConfig("log_video_direct_url", DEFAULT_LOG_VIDEO_DIRECT_URL)

    /**
     * Like the other endpoint getters with overrides, an empty override string means the two-layer
     * config lookup is used.
     */
    override val thunderballBreaksEndpoint: String
        get() = thunderballBreaksEndpointOverride.ifEmpty {
            getStringConfig(
                "thunderball_breaks_endpoint",
                DEFAULT_THUNDERBALL_BREAKS_ENDPOINT
            )
        }

    override val thunderballAdbreaksEndpoint: String
        get() = thunderballAdbreaksEndpointOverride.ifEmpty {
            getStringConfig(
                "thunderball_adBreaks_endpoint",
                DEFAULT_THUNDERBALL_ADBREAKS_ENDPOINT
            )
        }

    override val newUplynkLiveBreakScheme: String
        get() = getStringConfig(
            "uplynk_live_break_scheme",
            DEFAULT_UPLYNK_LIVE_BREAK_SCHEME
        )

    override val oldUplynkLiveBreakScheme: String
        get() = getStringConfig(
            "uplynk_live_break_scheme_old",
            DEFAULT_OLD_UPLYNK_LIVE_BREAK_SCHEME
        )

    override val meteredNetworkMaxBitrateKbpsForContent: Int
        get() = getIntConfig(
            "max_bit_rate_cell_content",
            DEFAULT_MAX_BIT_RATE_KBPS_CELL_CONTENT
        )

    override val wifiMaxBitrateKbpsForContent: Int
        get() = getIntConfig(
            "max_bit_rate_wifi_content",
            DEFAULT_MAX_BITRATE_KBPS_WIFI_CONTENT
        )

    override val meteredNetworkMaxBitrateKbpsForAds: Int
        get() = getIntConfig(
            "max_bit_rate_cell_ads",
            DEFAULT_MAX_BIT_RATE_KBPS_CELL_ADS
        )

    override val wifiMaxBitrateKbpsForAds: Int
        get() = getIntConfig(
            "max_bit_rate_wifi_ads",
            DEFAULT_MAX_BITRATE_KBPS_WIFI_ADS
        )

    override val imaMeteredNetworkMaxBitrateKbpsForAds: Int
        get() = getIntConfig(
            "ima_max_bit_rate_kbps_cell_ads",
            DEFAULT_MAX_BITRATE_KBPS_IMA_CELL_ADS
        )

    override val imaWifiMaxBitrateKbpsForAds: Int
        get() = getIntConfig(
            "ima_max_bit_rate_kbps_wifi_ads",
            DEFAULT_MAX_BITRATE_KBPS_IMA_WIFI_ADS
        )

    /**
     * Both ad timeouts read only the domain config, so app-level entries for these keys are
     * ignored.
     */
    override val adWifiTimeout: Long
        get() = oathConfig.getLatestLong("ad_timeout_wifi", DEFAULT_AD_TIMEOUT_WIFI)

    override val adCellTimeout: Long
        get() = oathConfig.getLatestLong("ad_timeout_cell", DEFAULT_AD_TIMEOUT_CELL)

    override val imaMediaLoadTimeoutMs: Int
        get() = getIntConfig("ima_media_load_timeout_ms", IMA_MEDIA_LOAD_TIMEOUT_MS)

    override val imaVastLoadTimeoutMs: Int
        get() = getIntConfig("ima_vast_load_timeout_ms", IMA_VAST_LOAD_TIMEOUT_MS)

    override val allowClosedCaptionFakeTrack: Boolean
        get() = getBooleanConfig(
            "allow_closecaption_fake_track", DEFAULT_ALLOW_CLOSECAPTION_FAKETRACK
        )

    override val newSapiUserAgent: String
        get() = oathConfig.getLatestString("new_sapi_user_agent", DEFAULT_NEW_SAPI_USER_AGENT)

    override val isFMP4Enabled: Boolean
        get() = getBooleanConfig("enable_fmp4", true)

    override val okHttpClientConnectionTimeoutMs: Long
        get() = oathConfig.getLatestLong(
            "web_socket_server_connection_timeout_ms",
            DEFAULT_OKHTTP_CLIENT_CONNECTION_TIMEOUT_MS
        )

    /**
     * Any exception while reading the three limits is logged and replaced by a
     * TinyRateLimitingLoggerConfig built with its no-argument constructor, so callers always get a
     * config object.
     */
    override val tinyRateLimitingLoggerConfig: TinyRateLimitingLoggerConfig
        get() {
            return try {
                buildTinyRateLimitingLoggerConfig()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                TinyRateLimitingLoggerConfig()
            }
        }

    override val isSapiUserAgentOverrideDisabled: Boolean
        get() = oathConfig.getLatestBoolean(
            "sapi_user_agent_override_disabled",
            DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED
        )

    override val useCustomLoadControl: Boolean
        get() = getBooleanConfig(
            "use_custom_loadcontrol", DEFAULT_CUSTOM_LOADCONTROL
        )

    override val useCustomBandwidthMeter: Boolean
        get() = getBooleanConfig(
            "use_custom_bandwidthmeter", DEFAULT_CUSTOM_BANDWIDTHMETER
        )

    override val useCustomAdaption: Boolean
        get() = getBooleanConfig(
            "use_custom_adaption", DEFAULT_CUSTOM_ADAPTION
        )

    override val isNetworkCallInstrumentationEnabled: Boolean
        get() = getBooleanConfig(
            "network_call_inst_enabled",
            false
        )

    override val networkPolicyMaxRetries: Int
        get() = getIntConfig("network_policy_max_retries",
            NETWORK_POLICY_MAX_RETRIES)

    override val networkPolicyConnectTimeoutMS: Long
        get() = getLongConfig("network_policy_connect_time_out_ms", NETWORK_POLICY_CONNECT_TIME_OUT_MS)

    override val networkPolicyReadTimeoutMS: Long
        get() = getLongConfig("network_policy_read_time_out_ms", NETWORK_POLICY_READ_TIME_OUT_MS)

    /**
     * The default of 0 applies when neither config layer has the key.
     */
    override val adsResolverBucketPercentageYvap: Int
        get() = getIntConfig(
            "adsresolver_bucket_percentage_yvap",
            0
        )

    override val thunderballAdsEndpoint: String
        get() = getStringConfig(
            "thunderball_ads_endpoint",
            DEFAULT_THUNDERBALL_ADS_ENDPOINT
        )

    override val errorTimeout: Int
        get() = oathConfig.getLatestInt("error_timeout_ms", DEFAULT_ERROR_TIMEOUT)

    override val bufferTimeoutBeforeAutoRetryMs: Int
        get() = oathConfig.getLatestInt(
            "buffer_timeout_before_auto_retry_ms",
            DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS
        )

    override val timeoutDurationMs: Long
        get() = getLongConfig(
            "timeout_duration_ms",
            DEFAULT_TIMEOUT_DURATION_MS
        )


    override val isPalAnalyticsEnabled: Boolean
        get() = getBooleanConfig("analytics_pal_enabled",
            DEFAULT_PAL_ENABLED)

    /**
     * The exo* buffer and quality-switch durations mostly use getIntConfig, so each can be tuned
     * per app as well as per domain.
     */
    override val exoBufferForPlaybackMs: Int
        get() = getIntConfig(
            "exo_buffer_for_playback_ms",
            EXO_BUFFER_FOR_PLAYBACK_MS
        )

    override val exoBufferForPlaybackAfterRebufferMs: Int
        get() = getIntConfig(
            "exo_buffer_for_playback_after_rebuffer_ms",
            EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
        )

    override val exoMinBufferMs: Int
        get() = getIntConfig(
            "exo_min_buffer_ms",
            EXO_MIN_BUFFER_MS
        )

    override val exoMaxBufferMs: Int
        get() = getIntConfig(
            "exo_max_buffer_ms",
            EXO_MAX_BUFFER_MS
        )

    override val exoMaXDurationForQualityDecrease: Int
        get() = getIntConfig(
            "exo_max_dur_quality_decrease_ms",
            EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS
        )

    override val exoMinDurationForQualityIncrease: Int
        get() = getIntConfig(
            "exo_min_dur_quality_increase_ms",
            EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS
        )

    override val exoMinDurationForQualityIncreaseAfterRebuffer: Int
        get() = getIntConfig(
            "exo_min_dur_quality_increase_after_rebuffer_ms",
            EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS
        )

    override val exoMinDurationToRetainAfterDiscard: Int
        get() = getIntConfig(
            "min_duration_to_retai_after_discard_ms",
            EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS
        )

    /**
     * Unlike its neighbours, this value and the read timeout and retry count below come from the
     * domain config only.
     */
    override val exoOkhttpConnectTimeoutMs: Int
        get() = oathConfig.getLatestInt(
            "exo_okhttp_connect_timeout_us",
            EXO_OKHTTP_CONNECT_TIMEOUT_MS
        )

    override val exoOkhttpReadTimeoutMs: Int
        get() = oathConfig.getLatestInt(
            "exo_okhttp_read_timeout_ms",
            EXO_OKHTTP_READ_TIMEOUT_MS
        )

    override val exoCollectionInterval: Int
        get() = getIntConfig(
            "exo_collection_interval_ms",
            EXO_COLLECTION_INTERVAL_MS
        )

    override val exoSwitchManagerTimerIntervalMs: Int
        get() = getIntConfig(
            "exo_switchmanager_timer_interval_ms",
            EXO_SWITCHMANAGER_TIMER_INTERVAL_MS
        )

    override val exoMaxInitialBitrate: Int
        get() = getIntConfig(
            "exo_max_initial_bitrate_bps",
            EXO_MAX_INITIAL_BITRATE
        )

    // configured in megabytes, returned in bytes
    override val mp4CacheSize: Int
        get() = getIntConfig("mp4_cache_mb",
            20) * 1048576

    override val exoBandwidthMeterSampleQueueLength: Int
        get() =  getIntConfig(
            "bm_sample_queue_length",
            EXO_SAMPLE_QUEUE_LENGTH
        )

    override val exoBandwidthMeterInstanceSampleQueueLength: Int
        get() = getIntConfig(
            "bm_instance_sample_queue_length",
            EXO_INSTANCE_SAMPLE_QUEUE_LENGTH
        )

    /**
     * The only value here read through getFloatConfig; it uses the same app-over-domain order as
     * the other helpers.
     */
    override val exoBandwidthFactor: Float
        get() = getFloatConfig(
            "bandwidth_factor",
            EXO_BW_ADJUSTMENT_FACTOR
        )

    override val exoOkhttpRetryCount: Int
        get() = oathConfig.getLatestInt(
            "exo_okhttp_retry_count",
            EXO_OKHTTP_RETRY_COUNT
        )

    /**
     * Read from the domain config only, so an app-config entry cannot change which view is used
     * with ExoPlayer.
     */
    override val useTextureViewWithExoplayer: Boolean
    get() = oathConfig.getLatestBoolean(
            "use_texture_view_exoplayer",
            DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER
        )


    override val warnThresholdForPlaybackRequestMs: Long
        get() = getLongConfig(
            "warn_threshold_for_playback_req_ms",
            WARN_THRESHOLD_FOR_PLAYBACK_REQUEST_MS
        )

    override val is360VideoSurfaceEnabled: Boolean
        get() = getBooleanConfig(
            "360_video_surface_enabled",
            false
        )

    /**
     * The lookup key is the literal string "Non Fatal Error", read from the domain config only.
     */
    override val loadVideoRetryCounter: Int
        get() = oathConfig.getLatestInt(
            "Non Fatal Error",
            LOAD_VIDEO_RETRY_COUNTER
        )

    override val abrAnalyticsMode: Int
        get() = oathConfig.getLatestInt(
            "abr_analytics_mode",
            DEFAULT_EXO_ABR_ANALYTICS_MODE
        )

    /**
     * Defaults to true when neither config layer defines "cache_drm_keys".
     */
    override val cacheDRMKeys: Boolean
        get() = getBooleanConfig("cache_drm_keys", true)
}
