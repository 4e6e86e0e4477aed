/*
 * Keeps per-account ad identifiers (axids) fetched through UPS requests and answers lookups for
 * them, along with LiveIntent and LiveRamp id sets. initialize sets up the privacy manager and the
 * ACookie provider, registers a consent listener, and asks for the ACookie of each GUID in the
 * config. Each cookie callback records GUID to ACookie and starts checkAndGenerateAxidIfAvailable
 * on an IO coroutine. That coroutine checks consent and age, calls requestAxid for each requested
 * mode, and stores the results through updateAxids. All of this shares axidMapsByACookie,
 * aCookieByGuid and configs. initialize must run before fetchAxids, fetchAllAxids or
 * removeListener.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import android.content.Context
import android.util.Log

import com.quatador.mobile.ads.yahooaxidmanager.client.UPSRequestForAXID
import com.quatador.mobile.ads.yahooaxidmanager.config.AxidManagerYConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidConfig
import com.quatador.mobile.ads.yahooaxidmanager.config.YahooAxidListener
import com.quatador.mobile.ads.yahooaxidmanager.model.AxidMap
import com.quatador.mobile.ads.yahooaxidmanager.model.UPSResponse
import com.quatador.mobile.ads.yahooaxidmanager.model.liveIntent.LiveIntentData
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampData
import com.quatador.mobile.ads.yahooaxidmanager.model.liveRamp.LiveRampId
import com.quatador.mobile.ads.yahooaxidmanager.status.UPSError
import com.quatador.mobile.ads.yahooaxidmanager.utils.LiveIntentUtils
import com.quatador.mobile.ads.yahooaxidmanager.utils.YahooAxidUtils
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.IAnyAccountConsentListener
import com.quatador.mobile.privacy.IPrivacyTrapsManager
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object YahooAxidManager {
    val TAG: String = javaClass.simpleName

    /**
     * Axid maps are keyed by ACookie string, not by GUID, so GUIDs with the same cookie share one
     * map; writers lock on this map.
     */
    internal val axidMapsByACookie = HashMap<String, AxidMap>()

    /**
     * Lookups go GUID to ACookie to AxidMap; the cookie string is the HttpCookie's toString form,
     * as produced in every ACookie callback.
     */
    internal val aCookieByGuid = HashMap<String, String>()

    /** private member variables start **/
    private val consentKeys =
        listOf(
            "preciseGeolocation",
            "oathAsThirdParty",
            "nonEuConsent",
            "searchHistory",
            "thirdPartyContentEmbed",
            "firstPartyAds",
            "crossDeviceMapping",
            "accountMatching",
            "sellPersonalInformation"
        )

    /**
     * Set to the application context in initialize and held weakly.
     */
    internal var context: WeakReference<Context>? = null

    /**
     * Every config passed to initialize or fetchAxids; a config passed twice is added twice, and
     * its GUIDs are then processed twice by fetchAllAxids and the consent listener.
     */
    private val configs = ArrayList<YahooAxidConfig>()

    /**
     * Set only after the LiveIntent graph setup succeeds, so repeated initialize calls build it
     * once and a failed setup is retried.
     */
    private val liveIntentInitialized = AtomicBoolean(false)

    private val liveRampInitialized = AtomicBoolean(false)

    /**
     * Set at the very end of initialize; fetchAxids and fetchAllAxids return early while it is
     * false.
     */
    private var initialized: Boolean = false

    /**
     * Assigned in initialize; canGenerateAxid, requestAxid and removeListener use it directly, so
     * they need initialize to have run first.
     */
    private lateinit var privacyTrapsManager: IPrivacyTrapsManager

    /**
     * Replaced on each initialize after the previous one is unregistered, so only one instance
     * stays registered.
     */
    private lateinit var consentChangeListener: IAnyAccountConsentListener

    /**
     * Null until initialize; every cookie lookup uses a null-safe call, so before then no callback
     * fires.
     */
    private var aCookieProvider: ACookieProvider? = null

    var currentACookieData: ACookieData? = null

    /**
     * Fallback cookie for the axid getters when a GUID has no mapped cookie.
     */
    var currentA3Cookie: String? = null
        internal set

    private var currentConsentRecord: ConsentRecord? = null

    /**
     * False only when the current record's userAge parses as a number below 18.
     */
    var isAgeCompliant = true
        private set

    var isGDPR = false
        private set

    var isLimitedAd = false
        private set

    /**
     * Read from the app's shared preferences at initialize and on each consent change, and sent
     * with every UPS request.
     */
    var usPrivacyString: String = ""
        private set

    private var config: AxidManagerYConfig? = null

    /**
     * Set by the four-argument initialize; it gates the LiveIntent graph and getLiveIntentData.
     */
    var enableLiveIntent = AtomicBoolean(false)

    internal var enableLiveRamp = AtomicBoolean(false)

    var bypassRemoteConfig = AtomicBoolean(false)
    /** private member variables end **/

    /** enum start **/
    /**
     * Enum class for different YahooAxidRequestMode types
     */
    enum class YahooAxidRequestMode { GAM, TABOOLA, DV360, YDSP, ALL }

    /** enum end **/

    /** AAID start **/
    internal var emailCallback: ((String) -> String)? = null

    /**
     * Filled by initialize's background coroutine; null until it finishes or when no advertising
     * info is returned.
     */
    var aaid: String? = null

    var isLimitedAdTrackingEnabled: Boolean? = null
    /** AAID end **/

    /** private function start **/
    // Axids may only be generated when no consent key is opted out and the user is not a minor.
    internal fun canGenerateAxid(guid: String): Boolean {
        // Reads the record of the given GUID, not the current account. Example: userAge "17" gives
        // 17 < 18, not compliant, so false; a missing or non-numeric userAge counts as compliant.
        val consentRecord = privacyTrapsManager.getConsentRecordByGuid(guid)
        val limitedAd = isLimitedAdByConsent(consentRecord, consentKeys)
        val userAge = consentRecord.toMap()["userAge"]?.toIntOrNull()
        val ageCompliant = !(userAge != null && userAge < 18)
        return !limitedAd && ageCompliant
    }

    /**
     * Runs on a fresh IO coroutine so requestAxid can suspend; the modes are requested one after
     * another, each waiting for the previous response. The client's onAxidComplete fires at most
     * once per GUID, after all modes, and only for GUIDs in the config's guidList.
     */
    internal fun checkAndGenerateAxidIfAvailable(
        a3Cookie: String,
        guid: String,
        yahooAxidConfig: YahooAxidConfig
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            if (!canGenerateAxid(guid)) {
                Log.d(TAG, "Axid cannot be generated due to restriction for Guid: $guid")
                Log.d(TAG, "Remove Axid for GUID: $guid")
                if (yahooAxidConfig.shouldRequestGamAxid) {
                    // Empty strings rather than null, so updateAxids still overwrites stale axids
                    // under this cookie and still fires each mode's completion.
                    updateAxids(a3Cookie, guid, gamAxid = "", yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestTaboolaAxid) {
                    updateAxids(a3Cookie, guid, taboolaAxid = "", yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestDv360Axid) {
                    updateAxids(a3Cookie, guid, dv360Axid = "", yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestYdspAxid) {
                    updateAxids(a3Cookie, guid, ydspAxid = "", yahooAxidConfig = yahooAxidConfig)
                }
            } else {
                Log.d(TAG, "Axid can be generated with GUID: $guid, and ACookie: $a3Cookie")
                if (yahooAxidConfig.shouldRequestGamAxid) {
                    Log.d(TAG, "Request GAM Axid, GUID:$guid, ACookie: $a3Cookie")
                    // requestAxid yields null on error; updateAxids skips null, so the stored axid
                    // stays and only the error listener hears about this mode.
                    val gamAxid = requestAxid(guid, YahooAxidRequestMode.GAM, yahooAxidConfig)
                    updateAxids(a3Cookie, guid, gamAxid = gamAxid, yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestTaboolaAxid) {
                    Log.d(TAG, "Request Taboola Axid, GUID:$guid, ACookie: $a3Cookie")
                    val taboolaAxid = requestAxid(guid, YahooAxidRequestMode.TABOOLA, yahooAxidConfig)
                    updateAxids(a3Cookie, guid, taboolaAxid = taboolaAxid, yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestDv360Axid) {
                    Log.d(TAG, "Request DV360 Axid, GUID:$guid, ACookie: $a3Cookie")
                    val dv360Axid = requestAxid(guid, YahooAxidRequestMode.DV360, yahooAxidConfig)
                    updateAxids(a3Cookie, guid, dv360Axid = dv360Axid, yahooAxidConfig = yahooAxidConfig)
                }
                if (yahooAxidConfig.shouldRequestYdspAxid) {
                    Log.d(TAG, "Request YDSP Axid, GUID:$guid, ACookie: $a3Cookie")
                    val ydspAxid = requestAxid(guid, YahooAxidRequestMode.YDSP, yahooAxidConfig)
                    updateAxids(a3Cookie, guid, ydspAxid = ydspAxid, yahooAxidConfig = yahooAxidConfig)
                }
            }
            // Reached on both branches; the flag keeps later regenerations, such as after a cookie
            // change, from calling onAxidComplete again.
            if (yahooAxidConfig.guidList.contains(guid) &&
                yahooAxidConfig.isAllRequestedAxidCompleteGenerated[guid] != true
            ) {
                yahooAxidConfig.yahooAxidClient?.onAxidComplete(guid, getAxidMapByGuid(guid))
                yahooAxidConfig.isAllRequestedAxidCompleteGenerated[guid] = true
            }
        }
    }

    // Regenerates the axids of a GUID when its ACookie has changed.
    private fun checkAndUpdateAxidIfNeeded(guid: String, yahooAxidConfig: YahooAxidConfig) {
        // Captured before the async lookup; when the GUID never had a cookie it is null, so any
        // returned cookie counts as changed. Example: g maps to A and the provider returns B, so
        // A's map is dropped if no other GUID uses A, then g maps to B and axids regenerate. The
        // same cookie returned again means no request.
        val oldACookie = aCookieByGuid[guid]
        aCookieProvider?.getACookieForAccount(
            guid,
            object : ACookieCallback {
                override fun onACookieReady(aCookieData: ACookieData) {
                    val aCookie = aCookieData.a3CookieHttpCookie.toString()
                    if (aCookie != oldACookie) {
                        Log.d(TAG, "Remove out-dated Axid for GUID: $guid")
                        // Axid maps are keyed by ACookie, so the entry for the old cookie is
                        // dropped, unless another GUID still uses it, before the GUID is pointed
                        // at the new one.
                        if (aCookieByGuid.none { it.key != guid && it.value == oldACookie }) {
                            synchronized(axidMapsByACookie) { axidMapsByACookie.remove(oldACookie) }
                        }
                        aCookieByGuid[guid] = aCookie
                        checkAndGenerateAxidIfAvailable(aCookie, guid, yahooAxidConfig)
                    }
                }
            }
        )
    }

    /**
     * Unlike checkAndUpdateAxidIfNeeded, this always overwrites the mapping and regenerates, and
     * it leaves any map under an older cookie in place.
     */
    private fun getAndUpdateACookieByGuid(guid: String, yahooAxidConfig: YahooAxidConfig) {
        aCookieProvider?.getACookieForAccount(
            guid,
            object : ACookieCallback {
                override fun onACookieReady(aCookieData: ACookieData) {
                    val aCookie = aCookieData.a3CookieHttpCookie.toString()
                    Log.d(TAG, "Get ACookie for GUID: $guid, ACookie: $aCookie")
                    aCookieByGuid[guid] = aCookie
                    checkAndGenerateAxidIfAvailable(aCookie, guid, yahooAxidConfig)
                }
            }
        )
    }

    /**
     * Only refreshes the current account's cookie data and maps its GUID; it requests no axids.
     */
    private fun getAndUpdateACookieForCurrentAccount() {
        aCookieProvider?.getACookie(
            object : ACookieCallback {
                override fun onACookieReady(aCookieData: ACookieData) {
                    currentACookieData = aCookieData
                    val aCookie = aCookieData.a3CookieHttpCookie.toString()
                    Log.d(TAG, "Get ACookie for current account, ACookie: $aCookie")
                    currentA3Cookie = aCookie
                    val consentRecord = getCurrentConsentRecord()
                    if (consentRecord != null) {
                        // A record without a GUID stores the cookie under an empty key.
                        aCookieByGuid[consentRecord.guid ?: ""] = aCookie
                    }
                }
            }
        )
    }

    private fun getAndUpdateConsentRecordForCurrentAccount() {
        // Uses the current account's record; the derived flags are always replaced together.
        val consentRecord = privacyTrapsManager.getCurrentConsentRecord()
        Log.d(TAG, "Updating currentConsentRecord for GUID: ${consentRecord.guid}")
        currentConsentRecord = consentRecord
        isLimitedAd = isLimitedAdByConsent(consentRecord, consentKeys)
        isGDPR = consentRecord.isGDPR()
        val userAge = consentRecord.toMap()["userAge"]?.toIntOrNull()
        isAgeCompliant = !(userAge != null && userAge < 18)
        // The behavior graph is told only when either feature is on; the update is posted to the
        // main dispatcher, and its failures are logged so consent handling goes on.
        if (enableLiveIntent.get() || enableLiveRamp.get()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    Global.globalExtent.currentUserConsentRecordChange.updateWithAction(consentRecord)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to update currentUserConsentRecordChange, error: ${e.message}")
                }
            }
        }
    }

    /**
     * An unknown GUID or cookie yields a new empty AxidMap, so onAxidComplete never receives null.
     */
    internal fun getAxidMapByGuid(guid: String): AxidMap {
        return axidMapsByACookie[aCookieByGuid[guid]] ?: AxidMap()
    }

    // True when there is no consent record or any of the given consent keys is opted out.
    private fun isLimitedAdByConsent(consentRecord: ConsentRecord?, consentList: List<String>): Boolean {
        // A missing record is treated as limited, which blocks axid generation.
        if (consentRecord == null) {
            return true
        }
        val consentMap = consentRecord.toMap()
        // Example: {"firstPartyAds": "optedOut"} gives true; absent keys or any other value give
        // false.
        return consentList.any { consentMap[it] == "optedOut" }
    }

    /**
     * Adds the global and LiveIntent extents unconditionally; initialize calls this before the
     * LiveRamp setup, whose didAdd and sdkInitialized checks then keep the global extent from
     * being added or initialized twice.
     */
    private fun initLiveIntentBehaviorGraph(yahooAxidConfig: YahooAxidConfig) {
        Global.graph.automaticResourceNaming = true
        Global.graph.action {
            Global.globalExtent.unifyLifetime(Global.liveIntentExtent)
            Global.globalExtent.addToGraph()
            Global.liveIntentExtent.addToGraph()
            Global.globalExtent.sdkInitialization.update(yahooAxidConfig)
        }
    }

    private fun initLiveRampBehaviorGraph(yahooAxidConfig: YahooAxidConfig) {
        Global.graph.automaticResourceNaming = true
        Global.graph.action {
            Global.globalExtent.unifyLifetime(Global.liveRampExtent)
            if (!Global.globalExtent.didAdd.value()) {
                Global.globalExtent.addToGraph()
            }
            Global.liveRampExtent.addToGraph()
            if (!Global.globalExtent.sdkInitialized.value()) {
                Global.globalExtent.sdkInitialization.update(yahooAxidConfig)
            }
        }
    }

    // Resumes with the axid from UPS, or null when the request failed.
    internal suspend fun requestAxid(
        guid: String,
        yahooAxidRequestMode: YahooAxidRequestMode,
        yahooAxidConfig: YahooAxidConfig
    ): String? = suspendCoroutine { continuation ->
        val aCookie = aCookieByGuid[guid] ?: currentA3Cookie ?: ""
        // The cookie above falls back to the current account's cookie, then to an empty string.
        // gdprConsent comes from the "iab" entry, and gppSid defaults to 0 when missing or
        // non-numeric.
        val consentRecord = privacyTrapsManager.getConsentRecordByGuid(guid)
        val gdpr = consentRecord.isGDPR()
        val consentMap = consentRecord.toMap()
        val gdprConsent = consentMap["iab"] ?: ""
        val gpp = consentMap["gpp"] ?: ""
        val gppSid = consentMap["gppSid"]?.toIntOrNull() ?: 0
        val upsResponseListener =
            object : UPSRequestForAXID.IUPSResponseListener {
                // A mode-specific listener takes precedence over the client; ALL has no listener
                // and goes to the client. Errors are reported only for GUIDs in guidList, and the
                // result is always resumed as null.
                override fun onError(error: UPSError) {
                    Log.d(TAG, "$yahooAxidRequestMode AXID request failed with error: $error")
                    val axidListener: YahooAxidListener? =
                        when (yahooAxidRequestMode) {
                            YahooAxidRequestMode.GAM -> yahooAxidConfig.yahooGamAxidListener
                            YahooAxidRequestMode.TABOOLA -> yahooAxidConfig.yahooTaboolaAxidListener
                            YahooAxidRequestMode.DV360 -> yahooAxidConfig.yahooDv360AxidListener
                            YahooAxidRequestMode.YDSP -> yahooAxidConfig.yahooYdspAxidListener
                            else -> null
                        }
                    if (yahooAxidConfig.guidList.contains(guid)) {
                        if (axidListener != null) {
                            axidListener.onAxidError(guid, error)
                        } else {
                            yahooAxidConfig.yahooAxidClient?.onAxidError(guid, error)
                        }
                    }
                    continuation.resume(null)
                }

                override fun onResponse(response: UPSResponse?) {
                    if (response != null) {
                        // A missing or empty axid resumes as an empty string, which the caller
                        // stores as a completed value.
                        val axid = response.axid?.takeIf { it.isNotEmpty() } ?: ""
                        Log.d(TAG, "$yahooAxidRequestMode Axid response from UPS, Axid: $axid")
                        continuation.resume(axid)
                    }
                }
            }
        val upsRequest =
            UPSRequestForAXID(
                aCookie,
                gdpr,
                gdprConsent,
                gpp,
                gppSid,
                usPrivacyString,
                upsResponseListener,
                yahooAxidRequestMode
            )
        // Telemetry is logged before the request starts; the continuation is resumed later from
        // the listener.
        val telemetryParams = HashMap<String, String>()
        telemetryParams["a3Cookie"] = aCookie
        telemetryParams["gdprConsent"] = gdprConsent
        telemetryParams["usPrivacy"] = usPrivacyString
        YahooAxidUtils.logTelemetryEvent(YahooAxidUtils.YahooAxidEvent.UPS_AXID_REQUESTED, telemetryParams)
        upsRequest.makeRequest()
    }

    // Stores the given axids under the ACookie and notifies each listener once per GUID.
    internal fun updateAxids(
        aCookie: String,
        guid: String,
        gamAxid: String? = null,
        taboolaAxid: String? = null,
        dv360Axid: String? = null,
        ydspAxid: String? = null,
        yahooAxidConfig: YahooAxidConfig
    ) {
        // A null argument means that mode is not part of this call. getOrPut creates the cookie's
        // map on first write. The completion flag is set before the listener call, so each mode
        // listener fires once per GUID, even for an empty axid.
        if (gamAxid != null) {
            Log.d(TAG, "Update GAM Axid for GUID $guid, axid: $gamAxid")
            synchronized(axidMapsByACookie) { axidMapsByACookie.getOrPut(aCookie) { AxidMap() }._gamAxid = gamAxid }
            if (yahooAxidConfig.guidList.contains(guid) &&
                yahooAxidConfig.isGamAxidCompleteGenerated[guid] != true
            ) {
                yahooAxidConfig.isGamAxidCompleteGenerated[guid] = true
                yahooAxidConfig.yahooGamAxidListener?.onAxidComplete(guid, gamAxid)
            }
        }
        if (taboolaAxid != null) {
            Log.d(TAG, "Update Taboola Axid for GUID $guid, axid: $taboolaAxid")
            synchronized(axidMapsByACookie) { axidMapsByACookie.getOrPut(aCookie) { AxidMap() }._taboolaAxid = taboolaAxid }
            if (yahooAxidConfig.guidList.contains(guid) &&
                yahooAxidConfig.isTaboolaAxidCompleteGenerated[guid] != true
            ) {
                yahooAxidConfig.isTaboolaAxidCompleteGenerated[guid] = true
                yahooAxidConfig.yahooTaboolaAxidListener?.onAxidComplete(guid, taboolaAxid)
            }
        }
        if (dv360Axid != null) {
            Log.d(TAG, "Update DV360 Axid for GUID $guid, axid: $dv360Axid")
            synchronized(axidMapsByACookie) { axidMapsByACookie.getOrPut(aCookie) { AxidMap() }._dv360Axid = dv360Axid }
            if (yahooAxidConfig.guidList.contains(guid) &&
                yahooAxidConfig.isDv360AxidCompleteGenerated[guid] != true
            ) {
                yahooAxidConfig.isDv360AxidCompleteGenerated[guid] = true
                yahooAxidConfig.yahooDv360AxidListener?.onAxidComplete(guid, dv360Axid)
            }
        }
        if (ydspAxid != null) {
            Log.d(TAG, "Update YDSP Axid for GUID $guid, axid: $ydspAxid")
            synchronized(axidMapsByACookie) { axidMapsByACookie.getOrPut(aCookie) { AxidMap() }._ydspAxid = ydspAxid }
            if (yahooAxidConfig.guidList.contains(guid) &&
                yahooAxidConfig.isYdspAxidCompleteGenerated[guid] != true
            ) {
                yahooAxidConfig.isYdspAxidCompleteGenerated[guid] = true
                yahooAxidConfig.yahooYdspAxidListener?.onAxidComplete(guid, ydspAxid)
            }
        }
    }
    /** private function end **/

    fun fetchAllAxids() {
        if (!initialized) {
            Log.d(TAG, "Please call initialize() before calling fetchAllAxids().")
            return
        }
        // Each GUID is regenerated only when its cookie has changed; an unchanged cookie makes no
        // UPS request.
        for (yahooAxidConfig in configs) {
            for (guid in yahooAxidConfig.guidList) {
                checkAndUpdateAxidIfNeeded(guid, yahooAxidConfig)
            }
        }
    }

    fun fetchAxids(yahooAxidConfig: YahooAxidConfig) {
        if (!initialized) {
            Log.d(TAG, "Please call initialize() before calling fetchAxids().")
            return
        }
        // The config is kept so later consent changes and fetchAllAxids reach its GUIDs.
        configs.add(yahooAxidConfig)
        getAndUpdateConsentRecordForCurrentAccount()
        getAndUpdateACookieForCurrentAccount()
        // The GUID is read directly from the privacy manager, so it is available before the cookie
        // callback above returns.
        val guid = getCurrentConsentRecord()?.guid
        // The current account's GUID is used only when the caller gave no GUIDs.
        if (guid != null && yahooAxidConfig.guidList.isEmpty()) {
            yahooAxidConfig.guidList.add(guid)
        }
        for (configGuid in yahooAxidConfig.guidList) {
            getAndUpdateACookieByGuid(configGuid, yahooAxidConfig)
        }
    }

    /**
     * Missing and empty axids are left out. Example: only GAM set to "x" gives {"gam": "x"}.
     */
    fun getAxids(guid: String? = null): Map<String, String> {
        val axids = HashMap<String, String>()
        val taboolaAxid = getTaboolaAxid(guid)
        if (!taboolaAxid.isNullOrEmpty()) {
            axids["tbla"] = taboolaAxid
        }
        val gamAxid = getGamAxid(guid)
        if (!gamAxid.isNullOrEmpty()) {
            axids["gam"] = gamAxid
        }
        val dv360Axid = getDv360Axid(guid)
        if (!dv360Axid.isNullOrEmpty()) {
            axids["dv360"] = dv360Axid
        }
        val ydspAxid = getYdspAxid(guid)
        if (!ydspAxid.isNullOrEmpty()) {
            axids["ydsp"] = ydspAxid
        }
        return axids
    }

    fun getCurrentConsentRecord(): ConsentRecord? {
        return if (::privacyTrapsManager.isInitialized) {
            privacyTrapsManager.getCurrentConsentRecord()
        } else {
            Log.d(TAG, "Current Consent Record is null as PrivacyTrapsManager is not initialized yet")
            null
        }
    }

    fun getDv360Axid(guid: String? = null): String? {
        // With no GUID, or a GUID without a cookie yet, the current account's cookie is used; the
        // result is null when no map exists for it.
        return axidMapsByACookie[aCookieByGuid[guid] ?: currentA3Cookie]?.dv360Axid
    }

    fun getGamAxid(guid: String? = null): String? {
        return axidMapsByACookie[aCookieByGuid[guid] ?: currentA3Cookie]?.gamAxid
    }

    @Throws(IOException::class)
    fun getGamPPID(guid: String? = null): String? {
        // A missing GAM axid is passed on as an empty string, and the helper may throw
        // IOException.
        return YahooAxidUtils.generateHexPPID(getGamAxid(guid) ?: "")
    }

    fun getTaboolaAxid(guid: String? = null): String? {
        return axidMapsByACookie[aCookieByGuid[guid] ?: currentA3Cookie]?.taboolaAxid
    }

    fun getYdspAxid(guid: String? = null): String? {
        return axidMapsByACookie[aCookieByGuid[guid] ?: currentA3Cookie]?.ydspAxid
    }

    fun getLiveIntentData(): LiveIntentData? {
        return try {
            val idSet = Global.liveIntentExtent.idSet.value()
            // UNAVAILABLE when the feature is off, no id set exists or consent blocks it.
            // Otherwise a draw below controlBucketSize gives CONTROL (0.05 against 0.1, for
            // example), then ENRICHED with ids or NOT_ENRICHED.
            if (enableLiveIntent.get() && idSet != null && !idSet.consentBlocked) {
                if (LiveIntentUtils.bucketAssignmentRandomNumber() <
                    Global.liveIntentExtent.controlBucketSize.value().toDouble()
                ) {
                    LiveIntentData(emptyList(), LiveIntentData.Bucket.CONTROL)
                } else {
                    val ids = idSet.ids
                    if (!ids.isNullOrEmpty()) {
                        LiveIntentData(ids, LiveIntentData.Bucket.ENRICHED)
                    } else {
                        LiveIntentData(emptyList(), LiveIntentData.Bucket.NOT_ENRICHED)
                    }
                }
            } else {
                LiveIntentData(emptyList(), LiveIntentData.Bucket.UNAVAILABLE)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get LiveIntent data: $e")
            LiveIntentData(emptyList(), LiveIntentData.Bucket.UNAVAILABLE)
        }
    }

    fun getLiveRampATSIds(): List<String> {
        if (!enableLiveRamp.get()) {
            return emptyList()
        }
        return try {
            val atsDirectIds =
                Global.liveRampExtent.currentUser.value()?.idSet?.value()?.atsDirectIds ?: emptyList()
            // Null and empty ids are dropped, so callers get only usable strings.
            atsDirectIds.filterNotNull().filter { it.isNotEmpty() }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get LiveRamp data: $e")
            emptyList()
        }
    }

    fun getLiveRampIds(): LiveRampData {
        if (!enableLiveRamp.get()) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.DISABLED)
        }
        // Random.nextDouble is in [0, 1), so a percentage of 0 never selects CONTROL and 1 always
        // does; the control check runs before any ids are read.
        if (Random.nextDouble() < Global.liveRampExtent.controlRampIdBucketSizePercent.value().toDouble()) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.CONTROL)
        }
        return try {
            val rampIds = Global.liveRampExtent.currentUser.value()?.idSet?.value()?.rampIds ?: emptyList()
            val validRampIds = rampIds.filterNotNull().filter { it.isNotEmpty() }
            if (validRampIds.isEmpty()) {
                LiveRampData(emptyList(), LiveRampData.Bucket.NOT_ENRICHED)
            } else {
                LiveRampData(validRampIds.map { LiveRampId(it, "liveramp.com", 3) }, LiveRampData.Bucket.ENRICHED)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get LiveRamp data: $e")
            LiveRampData(emptyList(), LiveRampData.Bucket.DISABLED)
        }
    }

    fun getLiveRampPairIds(): LiveRampData {
        if (!enableLiveRamp.get()) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.DISABLED)
        }
        // Same bucket logic as getLiveRampIds, with pair ids and their own control percentage.
        if (Random.nextDouble() < Global.liveRampExtent.controlPairIdBucketSizePercent.value().toDouble()) {
            return LiveRampData(emptyList(), LiveRampData.Bucket.CONTROL)
        }
        return try {
            val pairIds = Global.liveRampExtent.currentUser.value()?.idSet?.value()?.pairIds ?: emptyList()
            val validPairIds = pairIds.filterNotNull().filter { it.isNotEmpty() }
            if (validPairIds.isEmpty()) {
                LiveRampData(emptyList(), LiveRampData.Bucket.NOT_ENRICHED)
            } else {
                LiveRampData(validPairIds.map { LiveRampId(it, "google.com", 571187) }, LiveRampData.Bucket.ENRICHED)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get LiveRamp data: $e")
            LiveRampData(emptyList(), LiveRampData.Bucket.DISABLED)
        }
    }

    fun initialize(
        context: Context,
        yahooAxidConfig: YahooAxidConfig,
        enableLiveIntent: Boolean = false,
        enableLiveRamp: Boolean = false
    ) {
        // The flags are set before delegating, so the two-argument initialize sees them; calling
        // that overload directly keeps whatever values they had.
        this.enableLiveIntent.set(enableLiveIntent)
        this.enableLiveRamp.set(enableLiveRamp)
        initialize(context, yahooAxidConfig)
    }

    fun provideEmailIdForGuid(callback: ((String) -> String)?) {
        emailCallback = callback
    }

    fun removeListener() {
        // Needs initialize first, because both lateinit fields are read here.
        privacyTrapsManager.unregisterConsentListener(consentChangeListener)
    }

    fun removeYahooAxidClient(yahooAxidConfig: YahooAxidConfig) {
        // Its GUIDs are no longer refreshed, but the axids already stored under their cookies
        // stay.
        configs.remove(yahooAxidConfig)
    }

    fun initialize(context: Context, yahooAxidConfig: YahooAxidConfig) {
        // Fetch the advertising id in the background.
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in the background while initialize continues. Completion is signaled only when
            // LiveIntent is on and the graph already reports sdkInitialized.
            val info = LiveIntentUtils.getAdvertisingIdInfo(context)
            aaid = info?.id
            isLimitedAdTrackingEnabled = info?.isLimitAdTrackingEnabled
            try {
                if (enableLiveIntent.get() && Global.globalExtent.sdkInitialized.value()) {
                    Global.globalExtent.aaidFetchComplete.updateWithAction(true)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to update AAID fetch complete, error: $e")
            }
        }
        this.context = WeakReference(context.applicationContext)
        // A repeated initialize adds the config again.
        configs.add(yahooAxidConfig)
        try {
            // Each graph setup has its own try, so a failure there does not stop the consent and
            // cookie setup below.
            if (enableLiveIntent.get() && !liveIntentInitialized.get()) {
                initLiveIntentBehaviorGraph(yahooAxidConfig)
                liveIntentInitialized.set(true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize LiveIntent Behavior Graph: $e")
        }
        try {
            if (enableLiveRamp.get() && !liveRampInitialized.get()) {
                initLiveRampBehaviorGraph(yahooAxidConfig)
                liveRampInitialized.set(true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize LiveRamp Behavior Graph: $e")
        }
        config = AxidManagerYConfig.getInstance(context)
        usPrivacyString =
            context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
                .getString("IABUSPrivacy_String", "") ?: ""
        // The old listener is unregistered through the old manager before the field is reassigned.
        if (::consentChangeListener.isInitialized) {
            privacyTrapsManager.unregisterConsentListener(consentChangeListener)
        }
        privacyTrapsManager = PrivacyTrapsManager.with(context)
        val appContext = context.applicationContext
        // Captures the application context. On each change it refreshes the privacy string, the
        // consent state and the current cookie, then checks every GUID of every config; only GUIDs
        // whose cookie changed regenerate.
        consentChangeListener =
            IAnyAccountConsentListener { _ ->
                Log.d(TAG, "Consent change due to account change")
                usPrivacyString =
                    appContext.getSharedPreferences(appContext.packageName, Context.MODE_PRIVATE)
                        .getString("IABUSPrivacy_String", "") ?: ""
                getAndUpdateConsentRecordForCurrentAccount()
                getAndUpdateACookieForCurrentAccount()
                for (config in configs) {
                    for (guid in config.guidList) {
                        checkAndUpdateAxidIfNeeded(guid, config)
                    }
                }
            }
        privacyTrapsManager.registerConsentListener(consentChangeListener)
        // Consent must be read before the default GUID is chosen below.
        getAndUpdateConsentRecordForCurrentAccount()
        val currentGuid = getCurrentConsentRecord()?.guid
        Log.d(TAG, "initialize(): Current Account GUID: $currentGuid")
        if (currentGuid != null && yahooAxidConfig.guidList.isEmpty()) {
            yahooAxidConfig.guidList.add(currentGuid)
        }
        // Must be assigned before the cookie calls below, which do nothing while it is null.
        aCookieProvider = ACookieProvider.getInstance(context)
        getAndUpdateACookieForCurrentAccount()
        for (guid in yahooAxidConfig.guidList) {
            getAndUpdateACookieByGuid(guid, yahooAxidConfig)
        }
        // Set last, though the cookie callbacks started above may still be pending.
        initialized = true
    }
}
