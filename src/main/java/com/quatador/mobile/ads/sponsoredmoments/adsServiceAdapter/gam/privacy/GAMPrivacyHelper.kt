/*
 * Keeps the privacy state used for ad requests: cached A1 and A3 cookies from ACookieProvider and
 * an AXID fetched from UPS. getAndUpdateACookieAsync refreshes the cookies. When the A3 value
 * differs from the cached one, it launches requestAndUpdateAXID on an IO coroutine. That function
 * reads consent data and a US privacy string, sends the UPS request and stores any non-empty AXID
 * it returns. The other public functions answer consent questions from the current consent record:
 * adult age, GDPR jurisdiction, and whether any listed consent is opted out.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.privacy

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.client.UPSRequestForAXID
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.exception.GAMException
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.response.UPSResponse
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.status.UPSError
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.vzm.mobile.acookieprovider.ACookieCallback
import com.vzm.mobile.acookieprovider.ACookieData
import com.vzm.mobile.acookieprovider.ACookieProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object GAMPrivacyHelper {
    val TAG = javaClass.simpleName

    // A1 cookie from ACookieProvider - updated asynchronously
    var a1CookieCache: String? = null
        private set

    // A3 cookie from ACookieProvider - updated asynchronously
    var a3CookieCache: String? = null
        private set

    // UPS response - AXID string
    var axid: String? = null
        /**
         * Holds the last non-empty AXID. A null response returns this value unchanged. An empty
         * AXID or an error returns null but does not clear it.
         */
        private set

    // Privacy consent keys
    private val privacyConsentKeys = listOf(
        "preciseGeolocation",
        "oathAsThirdParty",
        "allowHumansToReadEmails",
        "accountMatching",
        "crossDeviceMapping",
        "contentPersonalization",
        "nonEuConsent",
        "searchHistory",
        "analysisOfCommunications",
        "firstPartyAds",
        "sellPersonalInformation",
        "thirdPartyContentEmbed")

    // Default consent keys used by SponsoredMoments
    private val defaultGamConsentList = listOf(
        "firstPartyAds",
        "crossDeviceMapping",
        "accountMatching",
        "sellPersonalInformation")

    // Returns TRUE if any of the listed Consents are "Opted Out"
    private fun hasOptedOut(consentRecord: ConsentRecord, consentList: List<String>): Boolean {
        // A key that is absent from the map is not counted as opted out. An empty consent list
        // always gives false.
        val consentStrRecord = consentRecord.toMap()
        return consentList.any { consentStrRecord[it] == "optedOut" }
    }

    fun getAndUpdateACookieAsync(context: Context) {
        ACookieProvider.getInstance(context)?.getACookie(object : ACookieCallback {
            override fun onACookieReady(aCookieData: ACookieData) {
                a1CookieCache = aCookieData.a1CookieString
                // The request fires only when the A3 value changes. If the provider reports a null
                // A3 while the cache is still null, the two are equal, so no AXID request is made.
                if (aCookieData.a3CookieString != a3CookieCache) {
                    a3CookieCache = aCookieData.a3CookieString

                    // A new scope is created for each change. The returned AXID is discarded here;
                    // callers read it through the axid property instead.
                    CoroutineScope(Dispatchers.IO).launch {
                        requestAndUpdateAXID(context)
                    }
                }
            }
        })
    }

    // Returns TRUE if we can serve compliant ads
    fun isAgeCompliant(context: Context): Boolean {
        val privacyManager = PrivacyTrapsManager.with(context)
        var userAgeNumber: Int = Integer.MAX_VALUE
        val userAge = privacyManager?.currentConsentRecord?.toMap()?.get("userAge")
        // A missing or non-numeric age keeps Int.MAX_VALUE, so it counts as compliant. For
        // example, "17" gives false, while "abc" or no entry gives true.
        userAgeNumber = userAge?.toIntOrNull() ?: userAgeNumber
        return userAgeNumber >= 18
    }

    // Returns TRUE if we are under GDPR jurisdiction
    fun isGdpr(context: Context): Boolean {
        val privacyManager = PrivacyTrapsManager.with(context)
        // A null manager or consent record is treated as not GDPR.
        return privacyManager?.currentConsentRecord?.isGDPR ?: false
    }

    // Returns TRUE if we should limit ad requests due to user's Privacy preferences
    fun isLimitedAds(context: Context) : Boolean {
        val privacyManager = PrivacyTrapsManager.with(context)
        val consentRecord = privacyManager.currentConsentRecord
        // A list configured on SMAdManager replaces the default entirely. A non-null empty list
        // therefore never limits ads.
        val gamConsentList = SMAdManager.getInstance().gamPrivacyConsentList ?: defaultGamConsentList
        return hasOptedOut(consentRecord, gamConsentList)
    }

    // Helper to kick off a UPS Request
    suspend fun requestAndUpdateAXID(context: Context): String? {
        // The coroutine stays suspended until one of the listener callbacks resumes it. Each
        // callback branch resumes exactly once.
        return suspendCoroutine { continuation ->
            val a3Cookie = a3CookieCache ?: ""

            val privacyManager = PrivacyTrapsManager.with(context)
            val consentRecord: ConsentRecord = privacyManager.currentConsentRecord

            val consentData = consentRecord.toMap()
            val gdprRequired = consentRecord.isGDPR
            // The "iab" and "gpp" entries default to empty strings when the record lacks them.
            val gdprConsent = consentData["iab"] ?: ""
            val gppString = consentData["gpp"] ?: ""
            // A missing or non-numeric gppSid becomes 0.
            val gppSid =
                consentData["gppSid"]?.toIntOrNull() ?: 0

            // Get the updated US Privacy string.
            val sharedPref = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            // Reads from the preferences file named after the app's package. If the key is absent,
            // the value is an empty string.
            val usPrivacyMetaData = sharedPref.getString("IABUSPrivacy_String", "") ?: ""

            val upsRequestForAXID =
                UPSRequestForAXID(
                    a3Cookie = a3Cookie,
                    gdprRequired = gdprRequired,
                    gdprConsent = gdprConsent,
                    gpp = gppString,
                    gppSectionId = gppSid,
                    usPrivacy = usPrivacyMetaData,
                    responseAction = object : UPSRequestForAXID.IUPSResponseListener {
                        override fun onResponse(response: UPSResponse?) {
                            if (response != null) {
                                // An empty AXID string is treated the same as a missing one, so it
                                // never overwrites a stored value.
                                val responseAxid = response.axid?.takeIf { it.isNotEmpty() }
                                if (responseAxid != null) {
                                    axid = responseAxid
                                    Log.d(TAG, "Successfully parsed UPS AXID response")
                                    continuation.resume(axid)
                                } else {
                                    val exception = GAMException("AXID is empty")
                                    Log.d(TAG, "No valid AXID in response", exception)
                                    continuation.resume(null)
                                }
                            } else {
                                // With no response body, the previously stored AXID (possibly
                                // null) is returned.
                                continuation.resume(axid)
                            }
                        }

                        override fun onError(error: UPSError) {
                            Log.d(TAG, "AXID request failed with error: $error")
                            continuation.resume(null)
                        }
                    })

            // Log AXID request event
            val eventPayload =
                HashMap<String, String>().apply {
                    put("a3Cookie", a3Cookie)
                    put("gdprConsent", gdprConsent)
                    put("usPrivacy", usPrivacyMetaData)
                }
            // Telemetry records the cookie, consent and US privacy values before the request is
            // sent.
            GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_UPS_REQUESTED, eventPayload)

            Log.d(TAG, "Requesting AXID from UPS")
            // The request is made inside the suspend block so its listener can resume the waiting
            // caller.
            upsRequestForAXID.makeRequest()
        }
    }
}
