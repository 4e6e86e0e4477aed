/*
 * Wraps a FeatureProvider so the rest of the player reads its settings through one object. Most
 * properties and setters forward straight to the provider on every access, and no provider value
 * is cached here. On top of that the class does three things of its own: it checks the device and
 * app-op state for picture-in-picture, reads consent state from an optional privacy manager, and
 * reads a namespaced feature map from an optional growth manager. The init block tries to obtain
 * both optional managers once. A ClassNotFoundException is logged instead of thrown, and the
 * dependent getters then fall back to false or to empty maps.
 */
package com.dratemex.mobile.client.android.videoconfig.config

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyRateLimitingLoggerConfig
import com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager

/**
 * The context is read during construction for the package manager, the app-ops service and the
 * package name, and is passed to initPrivacyTrapsManager from the init block. The class and
 * initPrivacyTrapsManager are open, so a subclass can replace the privacy manager. An override of
 * initPrivacyTrapsManager runs from this init block, which means it runs before the subclass's own
 * property initializers.
 */
@InternalApi
open class FeatureManager constructor(@get:VisibleForTesting val context: Context,
                                      @get:VisibleForTesting val featureProvider: FeatureProvider) {

    /**
     * Mirrors the provider's isConfigEnabled flag at read time, and also appears under the
     * "isConfigFinished" key in debugInfo.
     */
    val isConfigFinished: Boolean
        get() = featureProvider.isConfigEnabled

    /**
     * Nothing in this class assigns this list. Reading it before some other code sets it throws
     * UninitializedPropertyAccessException, and it is separate from the raw string returned by
     * hlsExtXDaterangePrefixes.
     */
    lateinit var parsedHlsExtXDateRangeCuePrefixes: List<String>

    /**
     * Stays null when PrivacyTrapsManager.with throws ClassNotFoundException. Every consent getter
     * below treats null as "no consent data" and returns false or an empty map.
     */
    open var privacyTrapsManager: IPrivacyTrapsManager? = null

    /**
     * Typed as Any? and only cast to GrowthManager inside growthParamsInTry. It stays null unless
     * loadGrowthManager found the class, and growthParamsInTry uses that null to return an empty
     * map.
     */
    private var growthManager: Any? = null

    /**
     * Only read by createFeatureMap, where it is reported under the
     * "isGooglePlayServicesAvailable: " key.
     */
    private var isGooglePlayServicesAvailable = false

    /**
     * Name of a method looked up by reflection on the consent record's runtime class, before
     * isLocalStorageAccessAllowed is read from it.
     */
    private val PRIVACY_SDK_METHOD_NAME: String = "isLocalStorageAccessAllowed"

    var parsedWhitelist: List<String> = emptyList()

    /**
     * Returns the record's own value only when two things hold: a privacy manager exists, and its
     * record class exposes a public method with this name. For example, with no manager the result
     * is false, and with a manager whose record lacks the method it is also false. Only when both
     * checks pass does the record decide.
     */
    val isLocalStorageAccessAllowed: Boolean
        get() {
            privacyTrapsManager?.let {
                val consentRecord = it.currentConsentRecord
                if (checkIfLocalStorageAllowedSupported(consentRecord)) {
                    return consentRecord.isLocalStorageAccessAllowed
                }
            }
            return false
        }

    /**
     * @return whether the current consent record is opted out of sale
     */
    val isSellOptedOut: Boolean
        get() {
            // Unlike isLocalStorageAccessAllowed, this getter reads the record directly, with no
            // reflection check. The only fallback is false when the privacy manager is null.
            privacyTrapsManager?.let {
                return it.currentConsentRecord.isSellOptedOut
            }
            return false
        }
    val isGDPR: Boolean
        get() {
            // This is the consent record's GDPR state, not the provider's isGdprEnabled flag
            // further down; the two can differ.
            privacyTrapsManager?.let {
                return it.currentConsentRecord.isGDPR
            }
            return false
        }
    /**
     * These three are captured once in the constructor, in declaration order. The init block is
     * declared later, so it runs after they are set.
     */
    private val packageManager = context.packageManager
    private val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    private val packageName = context.packageName

    /**
     * Checks to see if PiP mode is enabled on the device.
     */
    val isPipEnabled: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && // PiP was launched in API 26
                featureProvider.isPipEnabled
                && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Binder.getCallingUid(),
                packageName
        ) == AppOpsManager.MODE_ALLOWED

    val isPopoutEnabled: Boolean
        get() = featureProvider.isPopoutEnabled

    val isFMP4Enabled: Boolean
        get() = featureProvider.isFMP4Enabled

    val isGdprEnabled: Boolean
        get() = featureProvider.isGdprEnabled

    val isCCPAEnabled: Boolean
        get() = featureProvider.isCCPAEnabled

    val abrAnalyticsMode: Int
        get() = featureProvider.abrAnalyticsMode

    /**
     * Several getters read provider fields under different names. Here it is videoEndPointBaseUrl,
     * and the same applies to audioEndPointBaseUrl, the ima-prefixed ad bitrate caps, bcEndLogUrl,
     * baseHostPrefix and isYCrashManagerEnabled.
     */
    val sapiStreamsUrl: String
        get() = featureProvider.videoEndPointBaseUrl

    val sapiAudioUrl: String
        get() = featureProvider.audioEndPointBaseUrl

    val sapiTimeoutMs: Int
        get() = featureProvider.sapiTimeoutMs

    val mp4CacheSize: Int
        get() = featureProvider.mp4CacheSize

    /**
     * The ad bitrate caps come from the provider's ima-prefixed fields, while the content caps
     * below come from fields without that prefix.
     */
    val meteredNetworkMaxBitrateKbpsForAds: Int
        get() = featureProvider.imaMeteredNetworkMaxBitrateKbpsForAds

    val meteredNetworkMaxBitrateKbpsForContent: Int
        get() = featureProvider.meteredNetworkMaxBitrateKbpsForContent

    val wifiMaxBitrateKbpsForAds: Int
        get() = featureProvider.imaWifiMaxBitrateKbpsForAds

    val wifiMaxBitrateKbpsForContent: Int
        get() = featureProvider.wifiMaxBitrateKbpsForContent

    val queryParamForImpressionPixel: String
        get() = featureProvider.queryParamForImpressionPixel

    val relatedVideoApiBaseUrl: String
        get() = featureProvider.relatedVideoApiBaseUrl

    val thunderballAdbreaksEndpoint: String
        get() = featureProvider.thunderballAdbreaksEndpoint

    val thunderballBreaksEndpoint: String
        get() = featureProvider.thunderballBreaksEndpoint

    val thunderballAdsEndpoint: String
        get() = featureProvider.thunderballAdsEndpoint

    val newSapiUserAgent: String
        get() = featureProvider.newSapiUserAgent

    val baseSapiUrl: String
        get() = featureProvider.baseEndpointUrl

    val sapiUserAgent: String
        get() = featureProvider.sapiUserAgent

    val EVPCode: String
        get() = featureProvider.EVPCode

    val isPalAnalyticsEnabled: Boolean
        get() = featureProvider.isPalAnalyticsEnabled

    val bcDomain: String
        get() = featureProvider.bcDomain

    val bcDestination: String
        get() = featureProvider.bcDestination

    val bcPlayerNamePrefix: String
        get() = featureProvider.bcPlayerNamePrefix

    val bcLogUrl: String
        get() = featureProvider.bcEndLogUrl

    val exoBandwidthFactor: Float
        get() = featureProvider.exoBandwidthFactor

    val exoBandwidthMeterSampleQueueLength: Int
        get() = featureProvider.exoBandwidthMeterSampleQueueLength

    val exoBandwidthMeterInstanceSampleQueueLength: Int
        get() = featureProvider.exoBandwidthMeterInstanceSampleQueueLength

    val exoBufferForPlaybackAfterRebufferMs: Int
        get() = featureProvider.exoBufferForPlaybackAfterRebufferMs

    val exoBufferForPlaybackMs: Int
        get() = featureProvider.exoBufferForPlaybackMs

    val exoMinBufferMs: Int
        get() = featureProvider.exoMinBufferMs

    val exoMaxBufferMs: Int
        get() = featureProvider.exoMaxBufferMs

    val exoMaxInitialBitrate: Int
        get() = featureProvider.exoMaxInitialBitrate

    val exoMaXDurationForQualityDecrease: Int
        get() = featureProvider.exoMaXDurationForQualityDecrease

    val exoMinDurationForQualityIncrease: Int
        get() = featureProvider.exoMinDurationForQualityIncrease

    val exoMinDurationForQualityIncreaseAfterRebuffer: Int
        get() = featureProvider.exoMinDurationForQualityIncreaseAfterRebuffer

    val exoMinDurationToRetainAfterDiscard: Int
        get() = featureProvider.exoMinDurationToRetainAfterDiscard

    val exoSwitchManagerTimerIntervalMs: Int
        get() = featureProvider.exoSwitchManagerTimerIntervalMs

    val exoOkhttpConnectTimeoutMs: Int
        get() = featureProvider.exoOkhttpConnectTimeoutMs

    val exoOkhttpReadTimeoutMs: Int
        get() = featureProvider.exoOkhttpReadTimeoutMs

    val impressionPixelHostUrl: String
        get() = featureProvider.impressionPixelHostUrl

    val bufferTimeoutBeforeAutoRetryMs: Int
        get() = featureProvider.bufferTimeoutBeforeAutoRetryMs

    val loadVideoRetryCounter: Int
        get() = featureProvider.loadVideoRetryCounter

    val warnThresholdForPlaybackRequestMs: Long
        get() = featureProvider.warnThresholdForPlaybackRequestMs

    val tinyRateLimitingLoggerConfig: TinyRateLimitingLoggerConfig
        get() = featureProvider.tinyRateLimitingLoggerConfig

    val newUplynkLiveBreakScheme: String
        get() = featureProvider.newUplynkLiveBreakScheme

    val oldUplynkLiveBreakScheme: String
        get() = featureProvider.oldUplynkLiveBreakScheme

    /**
     * Returns the unparsed prefix string from the provider; parsedHlsExtXDateRangeCuePrefixes is
     * not derived from it here.
     */
    val hlsExtXDaterangePrefixes: String
        get() = featureProvider.hlsExtXDataRangeCuePrefixes

    val isNetworkCallInstrumentationEnabled: Boolean
        get() = featureProvider.isNetworkCallInstrumentationEnabled

    val isHlsManifestProcessingEnabled: Boolean
        get() = featureProvider.isHlsManifestProcessingEnabled

    val isRetainBackBufferFromKeyframeEnabled: Boolean
        get() = featureProvider.isRetainBackBufferFromKeyframeEnabled

    val errorTimeout: Int
        get() = featureProvider.errorTimeout

    fun useCustomBandwidthMeter(): Boolean {
        return featureProvider.useCustomBandwidthMeter
    }

    val isSapiUserAgentOverrideDisabled: Boolean
        get() = featureProvider.isSapiUserAgentOverrideDisabled

    val logVideoDirectUrl: String
        get() = featureProvider.logVideoDirectUrl

    /**
     * This setter is open so tests or subclasses can intercept it. Like the other override
     * setters, it only writes into the provider. Whether the forwarded getters then return the
     * override is decided by the provider.
     */
    open fun setSapiStreamsUrlOverride(sapiStreamsUrlOverride: String) {
        featureProvider.setSapiStreamsUrlOverride(sapiStreamsUrlOverride)
    }

    fun setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride: String) {
        featureProvider.setThunderballAdbreaksEndpointOverride(thunderballAdbreaksEndpointOverride)
    }

    fun setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride: String) {
        featureProvider.setThunderballBreaksEndpointOverride(thunderballBreaksEndpointOverride)
    }

    fun setAudioStreamApiBaseUrlOverride(audioStreamApiBaseUrlOverride: String) {
        featureProvider.setAudioStreamApiBaseUrlOverride(audioStreamApiBaseUrlOverride)
    }

    fun setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride: String) {
        featureProvider.setRelatedVideoApiBaseUrlOverride(relatedVideoApiBaseUrlOverride)
    }

    val sapiBackoffMultiplier: Int
        get() = featureProvider.sapiBackoffMultiplier

    val sapiFailoverThreshold: Int
        get() = featureProvider.sapiFailoverThreshold

    val sapiMinimumRetryIntervalMs: Int
        get() = featureProvider.sapiMinimumRetryIntervalMs

    val sapiHostNamePrefix: String
        get() = featureProvider.baseHostPrefix

    val isCorePlayerUiEnabled: Boolean
        get() = featureProvider.isCorePlayerUiEnabled

    fun setCorePlayerUiOverride(isCorePlayerUiOverride: Boolean) {
        featureProvider.setCorePlayerUiOverride(isCorePlayerUiOverride)
    }

    val isCoreTelemetryEnabled: Boolean
        get() = featureProvider.isCoreTelemetryEnabled

    val isEVPSupported: Boolean
        get() = featureProvider.isEVPSupported

    val isComScoreEnabled: Boolean
        get() = featureProvider.isComScoreEnabled

    val isCrashManagerEnabled: Boolean
        get() = featureProvider.isYCrashManagerEnabled

    val isNewComscoreImplEnabled: Boolean
        get() = featureProvider.isNewComscoreImplEnabled

    val isAnalyticsViaPlayerTelemetry: Boolean
        get() = featureProvider.isAnalyticsViaPlayerTelemetry

    val nflFreeUserPeriod: Int
        get() = featureProvider.nflFreeUserPeriod

    val nflPremiumUserPeriod: Int
        get() = featureProvider.nflPremiumUserPeriod

    val nflLoaderUrl: String?
        get() = featureProvider.nflLoaderUrl

    val nflClubsUrl: String?
        get() = featureProvider.nflClubsUrl

    val nflPrerollUrl: String?
        get() = featureProvider.nflPrerollUrl

    val isAdEnabledLightBox: Boolean
        get() = featureProvider.isAdEnabledLightBox

    val isAdEnabledSmartTop: Boolean
        get() = featureProvider.isAdEnabledSmartTop

    /**
     * Bypasses the provider and calls the static getAxids on every read, so the map can change
     * between reads. The getter is open so it can be replaced.
     */
    open val currentAxids: Map<String, String>
        get() = YahooAxidManager.getAxids()

    val imaVastLoadTimeoutMs: Int
        get() = featureProvider.imaVastLoadTimeoutMs

    val imaMediaLoadTimeoutMs: Int
        get() = featureProvider.imaMediaLoadTimeoutMs

    fun enforceOmSdkWhitelist(): Boolean {
        return featureProvider.enforceOmSdkWhitelist
    }

    val omSdkWhitelist: String
        get() = featureProvider.omSdkWhitelist

    val isOMEnabled: Boolean
        get() = featureProvider.isOMEnabled

    fun setOMEnabled(featuresConfigEnableValue: Boolean) {
        featureProvider.setOMEnabled(featuresConfigEnableValue)
    }

    fun useCustomLoadControl(): Boolean {
        return featureProvider.useCustomLoadControl
    }

    fun useCustomAdaption(): Boolean {
        return featureProvider.useCustomAdaption
    }

    val okHttpClientConnectionTimeoutMs: Long
        get() = featureProvider.okHttpClientConnectionTimeoutMs

    val exoCollectionInterval: Int
        get() = featureProvider.exoCollectionInterval

    val isDRMEnabled: Boolean
        get() = featureProvider.isDRMEnabled

    val isClientAdCheckSupported: Boolean
        get() = featureProvider.isClientAdCheckSupported

    val timeoutDurationMs: Long
        get() = featureProvider.timeoutDurationMs

    val adWifiTimeout: Long
        get() = featureProvider.adWifiTimeout

    val adCellTimeout: Long
        get() = featureProvider.adCellTimeout

    val isMultiDisplayCheckSupported: Boolean
        get() = featureProvider.isMultiDisplayCheckSupported

    val is360VideoSurfaceEnabled: Boolean
        get() = featureProvider.is360VideoSurfaceEnabled

    val exoOkhttpRetryCount: Int
        get() = featureProvider.exoOkhttpRetryCount

    val networkPolicyConnectTimeoutMS: Long
        get() = featureProvider.networkPolicyConnectTimeoutMS

    val networkPolicyReadTimeoutMS: Long
        get() = featureProvider.networkPolicyReadTimeoutMS

    val networkPolicyMaxRetries: Int
        get() = featureProvider.networkPolicyMaxRetries

    val isOPSSEnabled: Boolean
        get() = featureProvider.isOPSSEnabled

    val ncpRelatedVideoApiBaseUrl: String
        get() = featureProvider.ncpRelatedVideoApiBaseUrl

    /**
     * Returns a new empty LinkedHashMap in two cases: when the manager or its current record is
     * null, or when building the map throws ClassNotFoundException. Otherwise it returns whatever
     * the record's toMap produces.
     */
    val gdprConsent: Map<String, String>
        get() {
            try {
                return privacyTrapsManager?.currentConsentRecord?.toMap() ?: LinkedHashMap()
            } catch (ex: ClassNotFoundException) {
                return LinkedHashMap()
            }
        }

    fun useTextureViewWithExoplayer(): Boolean {
        return featureProvider.useTextureViewWithExoplayer
    }

    fun setDefaultIsEvpSupported(overrideSupported: Boolean) {
        featureProvider.setDefaultIsEvpSupported(overrideSupported)
    }

    fun cacheDRMKeys(): Boolean {
        return featureProvider.cacheDRMKeys
    }

    val surfaceWorkaroundDeviceList:List<String>
        get() = featureProvider.surfaceWorkaroundDeviceList

    fun setDRMEnable(featuresConfigEnabled: Boolean) {
        featureProvider.setDRMEnable(featuresConfigEnabled)
    }

    /**
     * Rebuilt on every read with no caching. Each read therefore re-queries the provider and
     * repeats the picture-in-picture checks against the package manager and app-ops service.
     */
    val debugInfo: Map<String, Any>
        get() = this.createFeatureMap()

    val allowClosedCaptionFakeTrack: Boolean
        get() = featureProvider.allowClosedCaptionFakeTrack

    /**
     * Called from the init block during construction. On ClassNotFoundException it only logs, and
     * privacyTrapsManager keeps its previous value, which is null at construction time.
     */
    @VisibleForTesting
    open fun initPrivacyTrapsManager(context: Context) {
        try {
            privacyTrapsManager = PrivacyTrapsManager.with(context)
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "privacyTrapsManager class not found $e")
        }

    }

    /**
     * Builds the failover URL for the given id entirely in the provider; this class adds nothing
     * to the string.
     */
    fun getSapiFailoverUrl(uuid: String): String {
        return featureProvider.getSapiFailoverUrl(uuid)
    }

    /**
     * javaClass.methods lists public methods, including inherited ones, and the match is by name
     * only, so any parameter list counts. Any exception thrown while scanning is logged at debug
     * level and treated as "not supported", giving false.
     */
    private fun checkIfLocalStorageAllowedSupported(consentRecord: ConsentRecord): Boolean {
        try {
            val methods = consentRecord.javaClass.methods
            for (method in methods) {
                if (PRIVACY_SDK_METHOD_NAME == method.name) {
                    return true
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "checkIfLocalStorageAllowedSupported " + e.message)
        }

        return false
    }

    /**
     * A LinkedHashMap keeps insertion order, so debug output lists keys exactly in the order
     * below. Two keys contain a trailing ": " inside the key string itself, and any consumer that
     * looks values up must use those exact strings. Each entry is a snapshot taken at the moment
     * of the call.
     */
    private fun createFeatureMap(): Map<String, Any> {
        val featureMap = LinkedHashMap<String, Any>()
        featureMap["AbrAnalyticsMode"] = abrAnalyticsMode
        featureMap["ExoBandwidthFactor: "] = exoBandwidthFactor
        featureMap["ExoBandwidthMeterSampleQueueLength"] = exoBandwidthMeterSampleQueueLength
        featureMap["ExoBandwidthMeterInstanceSampleQueueLength"] = exoBandwidthMeterInstanceSampleQueueLength
        featureMap["ExoBufferForPlaybackAfterRebufferMs"] = exoBufferForPlaybackAfterRebufferMs
        featureMap["ExoBufferForPlaybackMs"] = exoBufferForPlaybackMs
        featureMap["ExoMinBufferMs"] = exoMinBufferMs
        featureMap["ExoMaxInitialBitrate"] = exoMaxInitialBitrate
        featureMap["ExoMaxDurationForQualityDecrease"] = exoMaXDurationForQualityDecrease
        featureMap["ExoMinDurationForQualityIncrease"] = exoMinDurationForQualityIncrease
        featureMap["ExoMinDurationForQualityIncreaseAfterRebuffer"] = exoMinDurationForQualityIncreaseAfterRebuffer
        featureMap["ExoMinDurationToRetainAfterDiscard"] = exoMinDurationToRetainAfterDiscard
        featureMap["ExoSwitchManagerTimerIntervalMs"] = exoSwitchManagerTimerIntervalMs
        featureMap["BufferTimeoutBeforeAutoRetryMs"] = bufferTimeoutBeforeAutoRetryMs
        featureMap["LoadVideoRetryCounter"] = loadVideoRetryCounter
        featureMap["ExoOkhttpConnectTimeoutMs"] = exoOkhttpConnectTimeoutMs
        // This value comes from the private field declared above, not from the provider.
        featureMap["isGooglePlayServicesAvailable: "] = isGooglePlayServicesAvailable
        featureMap["isAdEnabledLightBox"] = isAdEnabledLightBox
        featureMap["isComScoreEnabled"] = isComScoreEnabled
        featureMap["isCrashManagerEnabled"] = isCrashManagerEnabled
        featureMap["isConfigFinished"] = isConfigFinished
        featureMap["isDRMEnabled"] = isDRMEnabled
        featureMap["isFMP4Enabled"] = isFMP4Enabled
        featureMap["cacheDRMKeys"] = cacheDRMKeys()
        featureMap["isOMEnabled"] = isOMEnabled
        featureMap["isPipEnabled"] = isPipEnabled
        featureMap["isPopoutEnabled"] = isPopoutEnabled
        featureMap["isGdprEnabled"] = isGdprEnabled
        featureMap["is360VideoSurfaceEnabled"] = is360VideoSurfaceEnabled
        return featureMap
    }

    /**
     * Returns an empty map when growthManager is null. Otherwise it reads the "videoSDK"
     * namespace's features, skips entries whose key or value is null, and stores each remaining
     * value as its toString(). For example, features {"a": 3, "b": null} become {"a": "3"}. A
     * HashMap is used, so entry order is not preserved.
     */
    private val growthParamsInTry: Map<String, String>
        @Throws(ClassNotFoundException::class)
        get() {
            if (growthManager == null) {
                return emptyMap()
            }
            val growthMap = HashMap<String, String>()
            val VSDKGrowth = "VSDKGrowth"
            // The cast is safe to reach only after loadGrowthManager has assigned the field,
            // because the null check above returns first otherwise.
            val gm = growthManager as GrowthManager
            Log.d(VSDKGrowth, "Able to load GrowthManager")
            val features = gm.getNameSpaceConfig("videoSDK").features
            // A null or empty features map yields an empty result, with a debug log line to tell
            // the two paths apart.
            if (features != null && !features.isEmpty()) {
                Log.d(VSDKGrowth, "Non-empty feature map")
                for ((key1, value) in features) {
                    if (key1 != null && value != null) {
                        val key = key1 as String?
                        growthMap[key!!] = value.toString()
                        Log.d(VSDKGrowth, "$key -- $value")
                    }
                }
            } else {
                Log.d(VSDKGrowth, "Empty feature map")
            }
            return growthMap
        }

    /**
     * Catches only ClassNotFoundException and turns it into an empty map. Any other exception from
     * growthParamsInTry reaches the caller.
     */
    private val privateGrowthParams: Map<String, String>
        get() {
            try {
                return this.growthParamsInTry
            } catch (ex: ClassNotFoundException) {
                return mapOf()
            }

        }

    /**
     * The public entry point, recomputed from the growth manager on every read.
     */
    val growthParams: Map<String, String>
        get() = privateGrowthParams

    /**
     * Class.forName runs first so that a missing GrowthManager class shows up as a
     * ClassNotFoundException that is caught and logged. Only after that lookup succeeds is the
     * GrowthManager value stored in growthManager; on failure the field stays null.
     */
    @VisibleForTesting
    fun loadGrowthManager() {
        try {
            Class.forName("com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager")
            growthManager = GrowthManager
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "GrowthManager class not found $e")
        }

    }

    val cookieDomain: String
        get() = featureProvider.cookieDomain

    val nflOnloaderPeriod: Int
        get() = featureProvider.nflOnloaderPeriod

    val cdn: String?
        get() {
            return null
        }

    /**
     * The privacy manager is set up before the growth manager. Both steps swallow
     * ClassNotFoundException, so construction completes even when neither class can be found.
     */
    init {
        this.initPrivacyTrapsManager(context)
        loadGrowthManager()
    }

    @InternalApi
    companion object {

        /**
         * Log tag used by the logging calls in this class, except the growth logs, which use
         * "VSDKGrowth".
         */
        private const val TAG = "FeatureManager"

        const val COOKIE_DELIM = ";"
    }
}
