/*
 * Holds shared settings for the SAPI media item provider in one instance reached through
 * getInstance. Most properties read live from the FeatureManager or OathVideoConfig given to init,
 * so init must run before those getters are used or the lateinit fields throw. A few values are
 * derived here: the ad timeout follows the current Wi-Fi state, and GDPR consent is turned into
 * JSON and cached until its map changes. The player name is built only once, on first use.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager

/** Obtain instance via SapiMediaItemProviderConfig.getInstance() then call init.
 */
@InternalApi
class SapiMediaItemProviderConfig private constructor() {

    companion object {
        private const val TAG = "SapiProviderConfig"
        /**
         * Created when the companion loads and never replaced by the shown code, so every caller
         * shares one object holding the state from the last init.
         */
        private var _instance : SapiMediaItemProviderConfig =
                SapiMediaItemProviderConfig()

        @JvmStatic
        fun getInstance(): SapiMediaItemProviderConfig {
            return _instance
        }
    }

    var playerVersion: String? = null
        private set

    val cookieHeader: String get() = oathVideoConfig.cookieHeader
    var bucketGroup: BucketGroup = BucketGroup.PROD
        /**
         * Assigning a group also writes its value into oathVideoConfig, so doing it before init
         * throws; the PROD initial value goes straight into the field without running this setter.
         */
        set (value) {
            oathVideoConfig.playerBucket = value.value
            field = value
        }

    lateinit var oathVideoConfig : OathVideoConfig
    val yvapAdId: Int get() = oathVideoConfig.yvapAdId
    val env: Int get() = oathVideoConfig.env
    val region: String get() = oathVideoConfig.region
    val devType: String get() = oathVideoConfig.devType
    val site: String get() = oathVideoConfig.site
    val effectiveDeviceId: String? get()  = oathVideoConfig.effectiveDeviceId
    val context : Context get() = oathVideoConfig.context
    val applicationSpaceId : String? get() = oathVideoConfig.applicationSpaceId
    val isAdsOptOut get() = oathVideoConfig.isAdsOptOut

    lateinit var featureManager : FeatureManager
        private set
    val sapiHostNamePrefix: String get() = featureManager.sapiHostNamePrefix
    val sapiUserAgent: String get() = featureManager.sapiUserAgent
    val newSapiUserAgent: String get() = featureManager.newSapiUserAgent
    val isSapiUserAgentOverrideDisabled: Boolean get() = featureManager.isSapiUserAgentOverrideDisabled

    // sapi audio
    val sapiAudioUrl: String get() = featureManager.sapiAudioUrl

    val videoEndPointBaseUrl: String get() = featureManager.sapiStreamsUrl

    val relatedVideoApiBaseUrl: String get() = featureManager.relatedVideoApiBaseUrl
    val nCPRelatedVideoApiBaseUrl: String get() = featureManager.ncpRelatedVideoApiBaseUrl

    // time out duration
    val adTimeOut: Long
        get() {
            // When mConnectivityManager is null, either before init or because the cast failed,
            // networkInfo is null and the cellular timeout is used; only a connected Wi-Fi network
            // selects the Wi-Fi timeout.
            val networkInfo = mConnectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            return if (networkInfo != null && networkInfo.isConnected)  featureManager.adWifiTimeout else featureManager.adCellTimeout
        }

    val timeoutDurationMs: Long get() = featureManager.timeoutDurationMs
    val okHttpClientConnectionTimeoutMs: Long get() = featureManager.okHttpClientConnectionTimeoutMs

    val isClientAdCheckSupported: Boolean get() = featureManager.isClientAdCheckSupported
    val isMultiDisplayCheckSupported: Boolean get() = featureManager.isMultiDisplayCheckSupported
    var om = -1
    var pal = -1

    // gdpr
    val gdprConsent: String get() {
        val newConsent = featureManager.gdprConsent
        // Maps are compared by their contents, so a new but equal consent map reuses the cached
        // JSON instead of being serialized again.
        if (newConsent == currentConsentRecordMap) {
            return currentConsentString
        }
        currentConsentRecordMap = newConsent
        currentConsentString = convertMapToJsonString(newConsent)
        return currentConsentString
    }

    // bccl
    val bcPlayerName: String by lazy { featureManager.bcPlayerNamePrefix + ":" + playerVersion + "-" + site }
    val bcDestination: String get() = featureManager.bcDestination
    val bcLogUrl: String get() = featureManager.bcLogUrl
    val bcDomain: String get() = featureManager.bcDomain
    val growthParams: Map<String, String> get() = featureManager.growthParams
    val deviceManufacturer: String = Build.MANUFACTURER
    val deviceClass: String = Build.MODEL
    val cdn: String? get() = featureManager.cdn

    var handler: Handler? = null
        private set
    private var mConnectivityManager: ConnectivityManager? = null

    val isLocalStorageAccessAllowed : Boolean get() = featureManager.isLocalStorageAccessAllowed
    val isEVPSupported : Boolean get() = featureManager.isEVPSupported
    val eVPCode: String get() = featureManager.EVPCode

    val isPipEnabled : Boolean get() = featureManager.isPipEnabled

    private var currentConsentRecordMap: Map<String, String> = HashMap()
    /**
     * Must stay declared after currentConsentRecordMap, because initializers run in order and this
     * one reads that map; it seeds the cache, so the first gdprConsent call compares against an
     * empty map.
     */
    private var currentConsentString = convertMapToJsonString(currentConsentRecordMap)

    private var applicationId: String = ""

    private fun convertMapToJsonString(map: Map<String, String>) : String {
        return try {
            val jsonString = Gson().toJson(map, object : TypeToken<Map<String, String>>() {}.type)
            jsonString
        } catch (e: Exception) {
            TinyLoggerBase.logE(TAG, "failed to convert map to json object $e")
            "{}"
        }
    }

    val currentAxidsJsonString: String? get() {
        // Unlike gdprConsent this is not cached, so every read serializes the current map again.
        val current = featureManager.currentAxids
        return convertMapToJsonString(current)
    }

    val isFmp4Enabled: Boolean get() = featureManager.isFMP4Enabled
    val isDrmEnabled: Boolean get() = featureManager.isDRMEnabled

    // IMA ad break support
    var imaSapiBreakFactory : SapiMediaItemResponse.IMASapiBreakFactory? = null

    fun getNewUplynkLiveBreakScheme() : String {
        return featureManager.newUplynkLiveBreakScheme
    }

    fun getOldUplynkLiveBreakScheme() : String {
        return featureManager.oldUplynkLiveBreakScheme
    }

    val okhttpConnectTimeoutMs: Int get() = featureManager.exoOkhttpConnectTimeoutMs

    val okhttpReadTimeoutMs: Int get() = featureManager.exoOkhttpReadTimeoutMs

    val okhttpRetryCount: Int get() = featureManager.exoOkhttpRetryCount
    /**
     * The match is case-sensitive: "android-tablet" is not a smartphone, but "Tablet" is.
     */
    val isSmartPhone: Boolean get() = !devType.contains("tablet")

    /**
     * Must be called to setup the config values
     */
    @JvmOverloads
    fun init(featureManager: FeatureManager,
             oathVideoConfig: OathVideoConfig,
             playerVersion: String? = "",
             handler: Handler? = Handler(),
             applicationId: String = this.applicationId,
             imaSapiBreakFactory: SapiMediaItemResponse.IMASapiBreakFactory? = null) {

        // The default Handler() uses the Looper of the thread that calls init. The default
        // applicationId keeps the value stored by the previous call, and a later call to init
        // replaces all the other fields.
        this.featureManager = featureManager
        this.oathVideoConfig = oathVideoConfig
        this.playerVersion = playerVersion
        this.handler = handler
        // The service is taken from featureManager's context, not oathVideoConfig's. The as? cast
        // leaves the field null when the service is absent or of another type.
        this.mConnectivityManager = featureManager.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        this.imaSapiBreakFactory = imaSapiBreakFactory
        Log.v(TAG, "init success with imaSapiBreakFactory = $imaSapiBreakFactory")
        this.applicationId = applicationId
    }
}
