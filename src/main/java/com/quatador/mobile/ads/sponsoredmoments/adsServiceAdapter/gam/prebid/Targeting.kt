/*
 * Writes Prebid targeting state. App bundle, OM partner and privacy flags go to the global
 * TargetingParams, while the per-unit helpers edit the BannerAdUnit's ortbConfig JSON string. Each
 * of those helpers parses the current ortbConfig, or starts from an empty object when it is null,
 * changes one area and serialises the result back. Because each touches its own top-level key
 * ("app", "ext", "tmax", "id"), they can be chained in any order without losing each other's keys.
 * The JSON helpers declare JSONException, while setPrivacyConsents catches and logs any exception
 * itself.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.prebid

import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.utils.CustomTargetingKeys
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.math.max
import org.json.JSONException
import org.json.JSONObject
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.rendering.models.openrtb.bidRequests.Ext

object Targeting {
    private val logTag = Targeting::class.java.simpleName
    /**
     * Sent in the passthrough object as the SDK version value.
     */
    private const val PB_SDK_VERSION = "12.10.0"
    /**
     * Milliseconds subtracted from the caller's Prebid timeout to get tmax; see setTmax.
     */
    private const val PREBID_LATENCY = 100
    fun setAppTargeting(bundleName: String) {
        TargetingParams.setBundleName(bundleName)
    }

    fun setOMConfig() {
        TargetingParams.setOmidPartnerName("Examplepartner2")
        TargetingParams.setOmidPartnerVersion("1.4.0-SNAPSHOT")
    }

    fun setPrivacyConsents(privacyReg: PrivacyReg) {
        try {
            run {
                // An age under 18 marks the request as COPPA-subject, and a null age leaves the
                // COPPA setting untouched. A non-numeric age throws NumberFormatException, which
                // the catch below logs, and the user ext steps after it are skipped.
                privacyReg.userAge?.let {
                    TargetingParams.setSubjectToCOPPA(
                        it.toInt() < 18
                    )
                }
                Log.d(logTag, "Device Consent value: ${TargetingParams.getDeviceAccessConsent()}")
                // Missing flags default to "0"; with both null the string becomes {limitedAds:0,
                // nonPersonalizedAds:0}.
                val limitedAdList = privacyReg.isLimitedAds ?: "0"
                val nonPersonalizedAdList = privacyReg.isNonPersonalizedAds ?: "0"
                val userExtStrConsent =
                    "{limitedAds:$limitedAdList, nonPersonalizedAds:$nonPersonalizedAdList}"
                val userExtConsent = Ext()
                // The keys are unquoted, which org.json's lenient tokener accepts, and numeric
                // flag strings parse as numbers.
                userExtConsent.put(JSONObject(userExtStrConsent))
                TargetingParams.setUserExt(userExtConsent)
            }
        } catch (e: Exception) {
            Log.e(logTag, "Prebid SDK TargetParams exception : ${e.message}")
        }
    }

    @Throws(JSONException::class)
    fun configureOrtbConfig(adUnit: BannerAdUnit, adInstCustomTargetingMap: HashMap<String, ArrayList<String>>) {
        // Only the first value of each list is used, and a missing key becomes an empty string.
        val cobrand = adInstCustomTargetingMap[CustomTargetingKeys.COBRAND.targetingKey]?.get(0) ?: ""
        val lmsid = adInstCustomTargetingMap[CustomTargetingKeys.LMSID.targetingKey]?.get(0) ?: ""

        val newOrtbConfig = adUnit.ortbConfig?.let { JSONObject(it) } ?: JSONObject()

        val app = JSONObject()
        // Any previous "app" object is replaced rather than merged, giving app.ext with the
        // cobrand key, app.content with the language key and app.content.ext with the lmsid key.
        newOrtbConfig.put("app", app)

        val appExt = JSONObject()
        app.put("ext", appExt)
        appExt.put(CustomTargetingKeys.COBRAND.targetingKey, cobrand)

        val content = JSONObject()
        app.put("content", content)
        // The language comes from the device's default Locale, for example "en" for an English
        // locale.
        content.put(CustomTargetingKeys.LANGUAGE.targetingKey, Locale.getDefault().language)

        val contentExt = JSONObject()
        content.put("ext", contentExt)
        contentExt.put(CustomTargetingKeys.LMSID.targetingKey, lmsid)

        adUnit.ortbConfig = newOrtbConfig.toString()
    }

    @Throws(JSONException::class)
    fun addPrebidPassThroughKvs(adUnit: BannerAdUnit, adInstCustomTargetingMap: HashMap<String, ArrayList<String>>) {
        val newOrtbConfig = adUnit.ortbConfig?.let { JSONObject(it) } ?: JSONObject()

        // Existing ext and ext.passthrough objects are reused so earlier passthrough entries
        // survive; otherwise new ones are created and attached.
        val extObj = if (newOrtbConfig.has("ext")) {
            newOrtbConfig.getJSONObject("ext")
        } else {
            JSONObject().also {
                newOrtbConfig.put("ext", it)
            }
        }

        val passThroughObj = if (extObj.has("passthrough")) {
            extObj.getJSONObject("passthrough")
        } else {
            JSONObject().also {
                extObj.put("passthrough", it)
            }
        }

        // Each list is comma-joined, so ["a","b"] becomes "a,b". When the key is absent the value
        // is null, and org.json's put with null removes that entry instead of storing null.
        passThroughObj.put(CustomTargetingKeys.SITE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.SITE.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.REGION.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.REGION.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.LANG.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.LANG.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.LMSID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.LMSID.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.PSTAID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PSTAID.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.BUCKET.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BUCKET.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.COBRAND.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.COBRAND.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.PAGE_TYPE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_TYPE.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.SPACE_ID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.SPACE_ID.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.DEVICE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.DEVICE.targetingKey]?.joinToString(
                separator = ","))
        // The value is read from the PAGE_URL key but stored under PAGE_URL_STRING.
        passThroughObj.put(CustomTargetingKeys.PAGE_URL_STRING.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_URL.targetingKey]?.joinToString(
                separator = ","))

        // The app version, SDK version and client values come from the app and constants, not from
        // the targeting map.
        passThroughObj.put(CustomTargetingKeys.VERSION.targetingKey,
            SMAdManager.getInstance().appVersion)
        passThroughObj.put(CustomTargetingKeys.SDK_VERSION.targetingKey, PB_SDK_VERSION)
        passThroughObj.put(CustomTargetingKeys.CLIENT.targetingKey, "pbsdk")

        // The ad code is the ad unit's own config id, and the ad location below is read from
        // AD_LOCATION but stored under GAM_AD_LOC.
        passThroughObj.put(CustomTargetingKeys.GAM_AD_CODE.targetingKey,
            adUnit.configuration.configId)
        passThroughObj.put(CustomTargetingKeys.GAM_AD_LOC.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.AD_LOCATION.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.LOGGED_IN_STATE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.LOGGED_IN_STATE.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.PAGE_DESIGN.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_DESIGN.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey]?.joinToString(
                separator = ","))
        passThroughObj.put(CustomTargetingKeys.BUNDLE_ID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BUNDLE_ID.targetingKey]?.joinToString(
                separator = ","))

        // The parsed object is separate from the ad unit, so the edits only take effect once they
        // are serialised back here.
        adUnit.ortbConfig = newOrtbConfig.toString()
    }

    @Throws(JSONException::class)
    fun setTmax(adUnit: BannerAdUnit, prebidTimeout: Int) {
        val newOrtbConfig = adUnit.ortbConfig?.let { JSONObject(it) } ?: JSONObject()
        // tmax is the timeout minus PREBID_LATENCY, clamped at zero: 500 gives 400, and 80 gives
        // 0.
        newOrtbConfig.put("tmax",
            max(prebidTimeout - PREBID_LATENCY, 0))
        adUnit.ortbConfig = newOrtbConfig.toString()
    }

    @Throws(JSONException::class)
    fun setAuctionId(adUnit: BannerAdUnit, auctionId: String) {
        val newOrtbConfig = adUnit.ortbConfig?.let { JSONObject(it) } ?: JSONObject()
        // Overwrites any existing top-level id while keeping the other keys.
        newOrtbConfig.put("id", auctionId)
        adUnit.ortbConfig = newOrtbConfig.toString()
    }
}
