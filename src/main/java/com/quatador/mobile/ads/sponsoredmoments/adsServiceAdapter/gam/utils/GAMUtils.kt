/*
 * Prepares GAM ad requests and the Prebid header-bidding SDK. prepareGamInit starts the GAM SDK,
 * the AXID manager and, when enabled, Prebid, and the other functions are called for each ad
 * request. Two concurrent caches keyed by ad unit string keep state across calls: custom targeting
 * lists filled by setCustomTargeting and read by getCustomTargeting, and an instrumentation map
 * that is built once and afterwards only gains the AXID. Size helpers read the ad unit config to
 * pick template sizes and filter them against the GAM custom size list, while identity helpers
 * copy external user ids into Prebid and bucket names into request targeting.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.prebid.PrivacyReg
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.prebid.Targeting
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_LARGECARD
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_DISPLAY
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_OVERHANG
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper
import com.quatador.mobile.ads.sponsoredmoments.utils.AdInstrumentationForGam
import com.quatador.mobile.ads.sponsoredmoments.utils.AdRequestUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.CustomTargetingKeys
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.ads.sponsoredmoments.utils.PageContextUtils
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidListener
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import com.quatador.mobile.analytics.OathAnalytics

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.ExternalUserId
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams

/**
 * Helper functions for GAM and Prebid setup, targeting and ad sizes.
 * This also serves the static telemetry class through which we can log GAM events
 */
object GAMUtils{

    /**
     * Tag used by every Log call in this object.
     */
    private val logTag: String = GAMUtils::class.java.simpleName
    public const val MESSAGE = "message"
    public const val AD_UNIT_STRING = "adUnitString"

    /**
     * Enum class for GAM telemetry events
     */
    enum class GAMEvents(val eventName: String) {

        /**
         * Each eventName string is what logGAMTelemetryEvent sends to telemetry.
         */
        GAM_LIMITED_AD_REQUEST("gam_limited_ad_request"),

        GAM_USER_AGE_UNDER_18("gam_user_age_under_18"),

        GAM_E2E_AD_RESPONSE_TIME("gam_e2e_ad_response_time"),

        GAM_E2E_AD_RENDER_TIME("gam_e2e_ad_render_time"),

        GAM_E2E_AD_PAGE_LOAD_TIME("gam_e2e_ad_page_load_time"),

        GAM_E2E_WEB_PAGE_LOAD_TIME("gam_e2e_web_page_load_time"),

        GAM_E2E_AD_BIND_TIME("gam_e2e_ad_binding_time"),

        GAM_SDK_AD_FETCH_TIME("gam_sdk_ad_fetch_time"),

        // contains the error of a failed GAM SDK initialization
        GAM_SDK_INIT_FAILED("gam_sdk_initialization_failed"),

        // contains the time it took to initialize GAM SDK
        GAM_SDK_INIT_SUCCESSFUL("gam_sdk_initialization_successful"),

        GAM_PLACEHOLDER_EVENT("gam_placeholder_event"),

        GAM_AD_LOAD_EVENT("gam_ad_load_event"),

        GAM_AD_FAILED_TO_LOAD_EVENT("gam_ad_failed_to_load_event"),

        GAM_AD_IMPRESSION_EVENT("gam_ad_impression_event"),

        GAM_AD_CLICKED_EVENT("gam_ad_clicked_event"),

        GAM_AD_CLOSE_EVENT("gam_ad_close_event"),

        GAM_AD_META_EXCEPTION("gam_ad_meta_exception"),

        // the ad config of an edge-to-edge ad could not be built
        GAM_E2E_AD_CONFIG_GENERATION_FAILED("gam_e2e_ad_config_generation_failed"),

        // an AXID was requested from UPS
        GAM_UPS_REQUESTED("gam_ups_requested")
    }

    /**
     * Passed to GamAdPlaceholderListener.removePlaceholderView, where it may also be left null.
     */
    enum class GamAdStatus {
        LOADING, SUCCESS, FAILED
    }

    /**
     * Maps each ad unit string to its instrumentation key-values.
     * getGamAdInstrumentationCustomTargeting fills it, and getGamAdInstrumentationWithPageContext
     * copies from it.
     */
    private val instrumentationCache: ConcurrentHashMap<String, ConcurrentHashMap<String, Any>> = ConcurrentHashMap()
    /**
     * Maps each ad unit string to targeting keys and their value lists. Values are appended and
     * never removed here, so repeated values pile up.
     */
    private val customTargetingCache: ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<String>>> = ConcurrentHashMap()
    /**
     * Fixed list that backs getCustomAdSizeList and isCustomAdSize. The getter returns this same
     * list, so any change a caller makes also changes the result of isCustomAdSize.
     */
    private val customAdSizes = arrayListOf(AdSize(2, 2), AdSize(3, 1), AdSize(3, 2), AdSize(5, 1))

    /**
     * Init YahooAxidManager
     */
    private fun initAxid(context: Context) {
        // The first listener completes AdRequestUtils.isAxidCompleted with the axid on success or
        // with null on error. This way code waiting on it resumes in both cases. The other three
        // listeners only log errors.
        val yahooAxidConfig = YahooAxidConfig(
            ArrayList(),
            object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {
                    AdRequestUtils.isAxidCompleted.complete(axid)
                }

                override fun onAxidError(consentUserGuid: String, e: UPSError) {
                    AdRequestUtils.isAxidCompleted.complete(null)
                    Log.e(logTag, e.toString())
                }
            },
            object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {}

                override fun onAxidError(consentUserGuid: String, e: UPSError) {
                    Log.e(logTag, e.toString())
                }
            },
            object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {}

                override fun onAxidError(consentUserGuid: String, e: UPSError) {
                    Log.e(logTag, e.toString())
                }
            },
            object : YahooAxidListener {
                override fun onAxidComplete(consentUserGuid: String, axid: String) {}

                override fun onAxidError(consentUserGuid: String, e: UPSError) {
                    Log.e(logTag, e.toString())
                }
            },
            SMAdManager.getInstance().getAppSite()
        )

        // Runs on a background IO coroutine, so initAxid returns before the AXID manager is ready.
        CoroutineScope(Dispatchers.IO).launch {
            // The bypass flag is set before initialize so that initialize can read it.
            YahooAxidManager.bypassRemoteConfig.set(SMAdManager.getInstance().getBypassYamRemoteConfig())
            YahooAxidManager.initialize(
                context, yahooAxidConfig,
                SMAdManager.getInstance().getEnableLiveIntent(),
                SMAdManager.getInstance().getEnableLiveRamp()
            )
            // The account consent listener is registered only after initialize has returned.
            AdRequestUtils.registerAccountConsentListener(context)
        }
    }

    /**
     * Init GAM SDK
     */
    private fun initGam(context: Context) {
        // Timing starts before MobileAds.initialize and ends in its completion callback. For
        // example, a callback 120 ms later logs time = "120 ms".
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val timeStart: Long = System.currentTimeMillis()
                MobileAds.initialize(context) {
                    val timeEnd = System.currentTimeMillis()
                    val timeDifference : Long = timeEnd - timeStart
                    Log.d(logTag, "GAM SDK initialized successfully in $timeDifference")

                    val additionalParams = hashMapOf("time" to "$timeDifference ms")
                    logGAMTelemetryEvent(GAMEvents.GAM_SDK_INIT_SUCCESSFUL, additionalParams)
                }
            } catch (exception: Exception) {
                Log.e(logTag, "Failed to initialized GAM SDK, Error: $exception")

                val additionalParams = hashMapOf("error" to exception.toString())
                logGAMTelemetryEvent(GAMEvents.GAM_SDK_INIT_FAILED, additionalParams)
            }
        }
    }

    /**
     * Init Prebid
     */
    private fun initPrebid(context: Context) {
        // When isPrebidEnabled is false, this does nothing: no SDK init and no privacy targeting.
        if (SMAdManager.getInstance().isPrebidEnabled) {
            CoroutineScope(Dispatchers.IO).launch {
                // The SDK is initialized first, and then the privacy consent record is applied on
                // the same coroutine.
                prebidInit(context)
                prebidSetTargeting(prebidReg(context))
            }
        }
    }

    /**
     * Build the axids cookie value from the GAM, DV360, YDSP and Taboola AXIDs,
     * followed by the app cookie.
     */
    private fun buildAxidCookie(): String {
        // Produces "gam=…&dv360=…&ydsp=…&tbla=…;" followed by the app cookie. A missing or empty
        // id is appended as the text null, so for example "gam=null&dv360=…".
        val sb = StringBuilder()
        val gam = YahooAxidManager.getGamAxid()
        sb.append("gam=").append(if ((gam == null) or gam.isNullOrEmpty()) null else gam).append("&")

        val dv360 = YahooAxidManager.getDv360Axid()
        sb.append("dv360=").append(if (dv360.isNullOrEmpty()) null else dv360).append("&")

        val ydsp = YahooAxidManager.getYdspAxid()
        sb.append("ydsp=").append(if (ydsp.isNullOrEmpty()) null else ydsp).append("&")

        val tbla = YahooAxidManager.getTaboolaAxid()
        sb.append("tbla=").append(if (tbla.isNullOrEmpty()) null else tbla).append("&")

        // The last append is always "&", so this step always turns it into the ';' that separates
        // the ids from the app cookie.
        if (sb[sb.lastIndex] == '&') {
            sb.setCharAt(sb.lastIndex, ';')
        }
        sb.append(MiscUtils.getCookie())
        return sb.toString()
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8.
     */
    private fun readAssetFile(fileName: String, context: Context): String {
        val inputStream = context.assets.open(fileName)
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer, charset = Charsets.UTF_8)
    }

    /**
     * Any exception thrown by telemetry is caught and logged, so callers can log events anywhere
     * without needing their own try/catch.
     */
    @JvmStatic
    fun logGAMTelemetryEvent(eventName: GAMEvents, extraParams: Map<String, String>?) {
        try {
            OathAnalytics.logTelemetryEvent(eventName.eventName, extraParams, true)
        } catch (e: Exception) {
            Log.e(logTag, "Error logging GAM telemetry event: $e")
        }
    }

    /**
     * Appends sizes to the caller's list without clearing it first. The queue name's config is
     * used when the queue name is non-empty, and the ad unit's config is used otherwise.
     */
    fun addPreDefinedAdSizeForE2ETemplate(adUnitString: String, adUnitQueueName: String, adSizeList: ArrayList<AdSize>) {
        val mAdUnitConfig: SMAdUnitConfig = if (adUnitQueueName.isEmpty()) {
            SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        } else {
            SMAdManager.getInstance().getAdUnitConfig(adUnitQueueName)
        }
        val isGAMDefaultE2EAdUnitSupported: Boolean = mAdUnitConfig.isSupported(
            ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_DEFAULT
        )
        val isGAMLighthouseAdUnitMobileSupported: Boolean = mAdUnitConfig.isSupported(
            ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE
        )
        val isGAMSpotlightAdUnitMobileSupported: Boolean = mAdUnitConfig.isSupported(
            ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT
        )

        val isGAMHorizonAdUnitMobileSupported: Boolean = mAdUnitConfig.isSupported(
            ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE
        )

        val isGAMOverhangAdUnitMobileSupported: Boolean = mAdUnitConfig.isSupported(
            ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_OVERHANG
        )

        // add only the sizes that are supported for the ad unit
        if (isGAMDefaultE2EAdUnitSupported) {
            adSizeList.addAll(listOf(AdSize(2, 2), AdSize(3, 2), AdSize(300, 250)))
        } else {
            if (isGAMLighthouseAdUnitMobileSupported) {
                adSizeList.addAll(listOf(AdSize(2, 2), AdSize(300, 250)))
            }
            if (isGAMSpotlightAdUnitMobileSupported) {
                adSizeList.addAll(listOf(AdSize(3, 2), AdSize(300, 250)))
            }
            if (isGAMHorizonAdUnitMobileSupported) {
                adSizeList.addAll(listOf(AdSize(3, 1)))
            }

            if (isGAMOverhangAdUnitMobileSupported) {
                adSizeList.add(AdSize(5, 1))
            }
        }
    }

    /**
     * Filter out the ad sizes that are not in the GAM custom size list
     * @param adSizes - ad sizes to filter
     */
    fun filterPrebidSupportedAdSizes(adSizes: ArrayList<AdSize>): Array<AdSize> {
        // Keeps input order and duplicates, and drops any size that is not equal to an entry of
        // getGamCustomSizeList.
        val filteredAdSizes = arrayListOf<AdSize>()
        for (size in adSizes) {
            if (SMAdManager.getInstance().getGamCustomSizeList().contains(size)) {
                filteredAdSizes.add(size)
            }
        }
        return filteredAdSizes.toTypedArray()
    }

    /**
     * Generate a PPID by hex-encoding each character of the AXID, capped at 150 characters
     */
    fun generatePPID(axid: String): String {
        // Each UTF-16 char is turned into its code in lowercase hex without padding. For example,
        // "ab" becomes "6162", and a char below 16 gives a single digit. The result is then cut to
        // at most 150 characters.
        val hexString = axid.toCharArray().joinToString(separator = "") { char -> char.code.toString(16) }
        return hexString.substring(0, minOf(hexString.length, 150))
    }

    /**
     * Store the LiveIntent ids for Prebid and set the LiveIntent bucket on the request
     */
    internal fun getAndSetLiveIntentIds(request: AdManagerAdRequest) {
        // If the flag is off, nothing is stored and no hb_app_li key is added.
        if (SMAdManager.getInstance().getEnableLiveIntent()) {
            val liveIntentData = YahooAxidManager.getLiveIntentData()
            // When the data or its ids list is null, the whole block is skipped, including the
            // bucket targeting.
            liveIntentData?.ids?.let { ids ->
                ids.forEach { externalUserId ->
                    try {
                        TargetingParams.storeExternalUserId(
                            ExternalUserId(
                                externalUserId.source, externalUserId.id, externalUserId.atype, null
                            )
                        )
                    } catch (e: Exception) {
                        Log.e(logTag, "Error storing external user ID", e)
                    }
                }
                // The bucket name is set after every id has been handled.
                request.customTargeting.putString("hb_app_li", liveIntentData.bucketName)
            }
        } else {
            Log.d(logTag, "enableLiveIntent is false, Live Intent not enabled.")
        }
    }

    /**
     * Copies each pair id into Prebid's external user ids, and always adds the hb_app_pairId
     * bucket when the flag is on, even if there are no ids.
     */
    internal fun getAndSetLiveRampPairIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().getEnableLiveRamp()) {
            val ids = YahooAxidManager.getLiveRampPairIds()
            ids.ids.forEach { id ->
                try {
                    TargetingParams.storeExternalUserId(ExternalUserId(id.source, id.id, id.aType, null))
                } catch (e: Exception) {
                    Log.e(logTag, "Error storing external user ID", e)
                }
            }
            // This is set even when ids.ids is empty.
            request.customTargeting.putString("hb_app_pairId", ids.bucketName)
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * Works the same way as getAndSetLiveRampPairIds, but uses the plain ids list and the
     * hb_app_lr key.
     */
    internal fun getAndSetLiveRampIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().getEnableLiveRamp()) {
            val ids = YahooAxidManager.getLiveRampIds()
            ids.ids.forEach { id ->
                try {
                    TargetingParams.storeExternalUserId(ExternalUserId(id.source, id.id, id.aType, null))
                } catch (e: Exception) {
                    Log.e(logTag, "Error storing external user ID", e)
                }
            }
            request.customTargeting.putString("hb_app_lr", ids.bucketName)
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * Ids are joined with commas, for example [x, y] becomes "x,y". The atsd key is left out when
     * the list is empty.
     */
    internal fun getAndSetLiveRampATSIds(request: AdManagerAdRequest) {
        if (SMAdManager.getInstance().getEnableLiveRamp()) {
            val atsIds = YahooAxidManager.getLiveRampATSIds()
            if (!atsIds.isEmpty()) {
                request.customTargeting.putString("atsd", atsIds.joinToString(","))
            }
        } else {
            Log.d(logTag, "enableLiveRamp is not enabled.")
        }
    }

    /**
     * Simple getter to provide ad custom size list
     * @return ad custom size list ad size (CustomAdSizes)
     */
    fun getCustomAdSizeList(): ArrayList<AdSize> {
        return customAdSizes
    }

    /**
     * Returns the live cached map rather than a copy, so later setCustomTargeting calls show up
     * through it. An ad unit with no cache entry gets a new empty map.
     */
    fun getCustomTargeting(adUnitString: String): Map<String, List<String>> {
        if (customTargetingCache[adUnitString] != null) {
            return customTargetingCache[adUnitString]!!
        }
        return HashMap()
    }

    fun getGamAdInstrumentationCustomTargeting(adUnitString: String, mAppContext : Context): Map<String, Any> {
        // The map is built when there is no entry for the ad unit or the entry is empty. This
        // means an empty result is rebuilt on the next call.
        if (!instrumentationCache.containsKey(adUnitString) || instrumentationCache[adUnitString].isNullOrEmpty()) {
            instrumentationCache[adUnitString] = AdInstrumentationForGam.Builder()
                .setRegion(AdRequestUtils.getUserRegion)
                .setLanguage(AdRequestUtils.getUserLanguage)
                .setBestKnownAge(AdRequestUtils.getBestKnowAge)
                .setBestKnownGender(AdRequestUtils.getBestKnownGender)
                .setDevice(AdRequestUtils.getDevice)
                .setAppSpaceId(AdRequestUtils.getAppSpaceId)
                .setExperimentalBucket(AdRequestUtils.getExperimentalBucket?.joinToString(","))
                .setAxid(AdRequestUtils.getGAMBase32Axid).setBundleId(AdRequestUtils.getBundleId)
                .setLoggedInState(AdRequestUtils.getLoggedInState(mAppContext))
                .setSite(AdRequestUtils.getAppSite)
                .setAdLocation(AdRequestUtils.getAdLocation(adUnitString))
                .setPpid(AdRequestUtils.getGAMPpid)
                .setCobrand(AdRequestUtils.getCobrand(mAppContext))
                .setAppVersion(AdRequestUtils.getAppVersion)
                .build().addCustomTargetPreFetch()
        } else if (instrumentationCache.containsKey(adUnitString) && !instrumentationCache[adUnitString].isNullOrEmpty()) {
            if(instrumentationCache[adUnitString]?.containsKey(CustomTargetingKeys.AXID.targetingKey) != true && !TextUtils.isEmpty(AdRequestUtils.getGAMBase32Axid)) {
                instrumentationCache[adUnitString]?.put(CustomTargetingKeys.AXID.targetingKey, AdRequestUtils.getGAMBase32Axid)
            }
        }
        // The cached map itself is returned, or an empty map if building left no entry.
        return instrumentationCache[adUnitString] ?: ConcurrentHashMap()
    }

    /**
     * Merges this ad unit's instrumentation into the shared page context map and returns that
     * shared map. putAll overwrites matching keys but keeps keys already added for other ad units.
     */
    fun getGamAdInstrumentationWithPageContext(adUnitString: String, mAppContext : Context): Map<String, Any?> {
        if (!instrumentationCache.containsKey(adUnitString) || instrumentationCache[adUnitString].isNullOrEmpty()) {
            // A build failure is logged and swallowed. The page context map is then returned
            // without this ad unit's entries.
            try {
                getGamAdInstrumentationCustomTargeting(adUnitString, mAppContext)
            } catch (e : Exception) {
                Log.e(logTag, "Exception when creating custom targeting map")
            }
        }
        instrumentationCache[adUnitString]?.let {
            PageContextUtils.getPageContextCustomMap.putAll(it)
        }
        return PageContextUtils.getPageContextCustomMap
    }

    fun isBannerSupported(adUnitString: String): Boolean {
        return SMAdManager.getInstance().getAdUnitConfig(adUnitString)
            .isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_DISPLAY)
    }

    /**
     * Simple boolean checker to see if an ad size is part of pre-defined custom ad sizes
     * @param size - ad size to check
     * @return true if the ad size is part of pre-defined custom ad sizes, else false
     */
    fun isCustomAdSize(size: AdSize): Boolean {
        return customAdSizes.contains(size)
    }

    /**
     * True when the display card format supports any one of the six GAM E2E templates.
     */
    fun isEdgeToEdgeSupported(adUnitString: String): Boolean {
        val mAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        return mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E)
                || mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_DEFAULT)
                || mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE)
                || mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT)
                || mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE)
                || mAdUnitConfig.isSupported(ADUNIT_FORMAT_DISPLAY_CARD, ADUNIT_TEMPLATE_GAM_E2E_OVERHANG)
    }

    /**
     * Only the large card format is checked, with no template.
     */
    fun isNativeSupported(adUnitString: String): Boolean {
        val mAdUnitConfig = SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        return mAdUnitConfig.isSupported(ADUNIT_FORMAT_LARGECARD)
    }

    /**
     *  Prebid SDK setup and configuration
     */
    fun prebidCreativeLoadTimeout(timeout: Int) {
        PrebidMobile.setCreativeFactoryTimeout(timeout)
    }

    fun prebidInit(context: Context) {
        PrebidUtils.initializePrebidSdk(context)
    }

    fun prebidReg(context: Context): PrivacyReg {
        return PrivacyReg(context, SMPrivacyHelper.getPrivacyConsentRecord(context))
    }

    /**
     * Passthrough key-values are added only when that flag is on, while the ORTB config is always
     * applied from the same targeting map.
     */
    fun prebidSetKvPassThrough(adUnit: BannerAdUnit, customTarget: HashMap<String, ArrayList<String>>) {
        if (SMAdManager.getInstance().getEnablePBPassthrough()) {
            Targeting.addPrebidPassThroughKvs(adUnit, customTarget)
        }
        Targeting.configureOrtbConfig(adUnit, customTarget)
    }

    /**
     * Privacy consents are applied first, and the OM config is added only when getEnableOMSdk is
     * true.
     */
    fun prebidSetTargeting(privacyReg: PrivacyReg) {
        Targeting.setPrivacyConsents(privacyReg)
        if (SMAdManager.getInstance().getEnableOMSdk()) {
            Targeting.setOMConfig()
        }
    }

    fun prebidTimeout(timeout: Int) {
        PrebidMobile.setTimeoutMillis(timeout)
    }

    /**
     * Each of these calls launches its own IO coroutine, with initPrebid doing so only when Prebid
     * is enabled. The three inits therefore run concurrently in no guaranteed order, and this
     * function returns at once.
     */
    fun prepareGamInit(context: Context) {
        initGam(context)
        initAxid(context)
        initPrebid(context)
    }

    /**
     * Throws if the asset is missing or its content is not a JSON object.
     */
    fun readAdMetaJsonFile(context: Context, fileName: String): JSONObject {
        return JSONObject(readAssetFile(fileName, context))
    }

    fun setCustomTargeting(adUnitString: String, key: String, value: String) {
        // Creates the ad unit map and the key's empty list when needed, then appends the value.
        // For example, setting "a" and then "b" on the same key gives [a, b].
        if (customTargetingCache[adUnitString]?.get(key) == null) {
            customTargetingCache[adUnitString] = customTargetingCache[adUnitString] ?: ConcurrentHashMap()
            customTargetingCache[adUnitString]?.put(key, ArrayList())
        }
        customTargetingCache[adUnitString]?.get(key)?.add(value)
    }

    /**
     * Set the axids cookie header on Prebid requests
     */
    fun setPrebidHeader() {
        // Sent as a single Cookie header in the form axids=<built string>. This replaces the
        // custom headers passed to Prebid before.
        val header = buildAxidCookie()
        if (header.isNotEmpty()) {
            PrebidMobile.setCustomHeaders(hashMapOf("Cookie" to "axids=$header"))
        }
    }

    /**
     * Works the same way as the single-value overload, but appends every value in order. An empty
     * list still creates the key with an empty list.
     */
    fun setCustomTargeting(adUnitString: String, key: String, values: ArrayList<String>) {
        if (customTargetingCache[adUnitString]?.get(key) == null) {
            customTargetingCache[adUnitString] = customTargetingCache[adUnitString] ?: ConcurrentHashMap()
            customTargetingCache[adUnitString]?.put(key, ArrayList())
        }
        customTargetingCache[adUnitString]?.get(key)?.addAll(values)
    }

    interface GamAdPlaceholderListener {
        fun removePlaceholderView(gamAdStatus: GamAdStatus? = null)
    }

}
