/*
 * Exposes one ad's configuration and the device's privacy state to JavaScript in a WebView, with
 * each annotated method returning a single string the page reads. Most methods serialize a value
 * to JSON with Gson or Moshi, and on any exception they log and return an empty string instead of
 * throwing into the page. The custom size config is built in layers: buildAdUnit gathers user ids,
 * sizes and refresh flags and calls buildResizeConfigs, which picks resize rules by the ad unit's
 * template. Privacy consents merge the current consent record with IAB keys read from default
 * SharedPreferences.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.GAMAdConfig
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdUnitConfig
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager
import com.quatador.mobile.ads.sponsoredmoments.models.gam.HumanConfig
import com.quatador.mobile.ads.sponsoredmoments.models.gam.PrivacyConsents
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.AdUnit
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.Breakpoint
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.CustomSizeConfig
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.RefreshConfig
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.ResizeConfig
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.Size
import com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig.Userid
import com.quatador.mobile.ads.sponsoredmoments.utils.AdRequestUtils
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.privacy.ConsentRecord
import com.squareup.moshi.Moshi

import java.io.IOException

/**
 * mContext is used only to open default SharedPreferences, while adConfig is read afresh on each
 * call, so reassigning it changes what later calls return.
 */
class JavaScriptInterface(var mContext: Context, var adConfig: GAMAdConfig) {

    companion object {
        private val LOG_TAG = JavaScriptInterface::class.java.simpleName
    }

    /**
     * Returns resize rules for the first template the unit supports, checked in the order written,
     * and an empty list when none match. Each fixed branch uses one Breakpoint spanning 0 to
     * Int.MAX_VALUE, so one ratio covers that whole range.
     */
    private fun buildResizeConfigs(): List<ResizeConfig> {
        val resizeConfigs: MutableList<ResizeConfig> = ArrayList()
        val adUnitString = adConfig.adUnitString
        val adUnitQueueID = adConfig.adUnitQueueName
        // A null or empty queue name falls back to the ad unit string as lookup key; otherwise the
        // queue name is the key even if the unit string differs.
        val configForAdUnit: SMAdUnitConfig = if (adUnitQueueID == null || adUnitQueueID.isEmpty()) {
            SMAdManager.getInstance().getAdUnitConfig(adUnitString)
        } else {
            SMAdManager.getInstance().getAdUnitConfig(adConfig.adUnitQueueName)
        }
        // Only this template adds two configs, and a unit that also supports a later template
        // still gets just these two because the else-if chain stops at the first match.
        if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_DEFAULT)) {
            resizeConfigs.add(ResizeConfig(2, 2, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 1.7777778f)
            )))
            resizeConfigs.add(ResizeConfig(3, 2, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 1.125f)
            )))
        } else if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_LIGHTHOUSE)) {
            resizeConfigs.add(ResizeConfig(2, 2, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 1.7777778f)
            )))
        } else if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_SPOTLIGHT)) {
            resizeConfigs.add(ResizeConfig(3, 2, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 1.125f)
            )))
        } else if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_HORIZON_MOBILE)) {
            // 9f / 16f evaluates to 0.5625, and 24f / 7f below to about 3.4286.
            resizeConfigs.add(ResizeConfig(3, 1, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 9f / 16f)
            )))
        } else if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E_OVERHANG)) {
            resizeConfigs.add(ResizeConfig(5, 1, listOf(
                    Breakpoint(0, Int.MAX_VALUE, 24f / 7f)
            )))
        } else if (configForAdUnit.isSupported(SMAdUnitConfig.SMAdUnitFormat.ADUNIT_FORMAT_DISPLAY_CARD, SMAdUnitConfig.SMAdUnitTemplate.ADUNIT_TEMPLATE_GAM_E2E)) {
            // The generic template copies the unit config's own list, so its rules come from
            // configuration rather than fixed values.
            resizeConfigs.addAll(configForAdUnit.gamE2eResizeConfig)
        }
        return resizeConfigs
    }

    /**
     * Combines PPID and AXID from AdRequestUtils, both refresh flags false, the resize rules, and
     * one Size per adConfig.adSizeList entry in list order.
     */
    @Throws(IOException::class)
    private fun buildAdUnit(): AdUnit {
        val userid = Userid(AdRequestUtils.getGAMPpid, AdRequestUtils.getGAMAxid)
        val refreshConfig = RefreshConfig(false, false)
        val resizeConfigs = buildResizeConfigs()
        val sizes: MutableList<Size> = ArrayList()
        for (adSize in adConfig.adSizeList) {
            sizes.add(Size(adSize.width, adSize.height))
        }
        return AdUnit(adConfig.adUnitString, sizes, resizeConfigs, refreshConfig, userid)
    }

    /**
     * Serializes a CustomSizeConfig wrapping buildAdUnit's result with Moshi; a failure while
     * building or serializing returns an empty string, which the page must read as no config.
     */
    @JavascriptInterface
    fun getCustomSizeConfigFromAndroid(): String {
        var programmaticAsJsonString = ""
        try {
            val adUnit = buildAdUnit()
            val customSizeConfig = CustomSizeConfig(adUnit)
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(CustomSizeConfig::class.java)
            programmaticAsJsonString = jsonAdapter.toJson(customSizeConfig)
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate custom size config JSON string")
        }
        return programmaticAsJsonString
    }

    /**
     * Returned as is, not JSON-encoded, unlike the page URL.
     */
    @JavascriptInterface
    fun getAdUnitStringFromAndroid(): String {
        return adConfig.adUnitString
    }

    /**
     * Uses List.toString rather than a JSON library: sizes 300x250 and 320x50 give [[300, 250],
     * [320, 50]], and no sizes give [].
     */
    @JavascriptInterface
    fun getAdSizesListFromAndroid(): String {
        val sizeList: MutableList<List<Int>> = ArrayList()
        val adSizes = adConfig.adSizeList
        if (adSizes.isNotEmpty()) {
            for (adSize in adSizes) {
                val adSizeInt: MutableList<Int> = ArrayList()
                val ordinalWidth = adSize.width
                val ordinalHeight = adSize.height
                adSizeInt.add(ordinalWidth)
                adSizeInt.add(ordinalHeight)
                sizeList.add(adSizeInt)
            }
        }
        Log.i(LOG_TAG, sizeList.toString())
        return sizeList.toString()
    }

    /**
     * Gson encodes the URL as a JSON string literal, so a URL abc arrives as "abc" with the quotes
     * included and must be parsed by the page.
     */
    @JavascriptInterface
    fun getPageUrlFromAndroid(): String {
        var pageUrlJsonString = ""
        try {
            val gson = Gson()
            pageUrlJsonString = gson.toJson(adConfig.pageUrl).toString()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate page url JSON string")
        }
        return pageUrlJsonString
    }

    /**
     * Gson serializes customTarget by its runtime type, so the page receives whatever JSON shape
     * that object has.
     */
    @JavascriptInterface
    fun getCustomTargetFromAndroid(): String {
        var customTargetJsonString = ""
        try {
            val gson = Gson()
            customTargetJsonString = gson.toJson(adConfig.customTarget).toString()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate custom target JSON string")
        }
        return customTargetJsonString
    }

    /**
     * Combines the script URL from adConfig, a fixed app id literal and SMAdManager's bundle id,
     * serialized with Moshi.
     */
    @JavascriptInterface
    fun getHumanConfigFromAndroid(): String {
        var humanConfigString = ""
        try {
            val scriptUrl = adConfig.humanScriptUrl
            val humanConfig = HumanConfig(scriptUrl, "YOUR_HUMAN_APP_ID", SMAdManager.getInstance().bundleId)
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(HumanConfig::class.java)
            humanConfigString = jsonAdapter.toJson(humanConfig)
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate human config JSON string")
        }
        return humanConfigString
    }

    /**
     * A null PPID becomes an empty string before encoding, so it reaches the page as two quote
     * characters; only an exception yields a truly empty result.
     */
    @JavascriptInterface
    fun getPpIdFromAndroid(): String {
        var ppId = ""
        try {
            val gson = Gson()
            ppId = gson.toJson(YahooAxidManager.getGamPPID() ?: "").toString()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate PPId Json string")
        }
        return ppId
    }

    /**
     * The flag arrives as the text true or false, and an empty string means encoding failed.
     */
    @JavascriptInterface
    fun getCmpEnabled(): String {
        var isCmpEnabled = ""
        try {
            val gson = Gson()
            isCmpEnabled = gson.toJson(SMAdManager.getInstance().isGAMCmpEnabled).toString()
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Failed to generate isCmpEnabled JSON string")
        }
        return isCmpEnabled
    }

    /**
     * Without a consent record, limitAdTracking and firstPartyAd stay false, gpp empty and gppSid
     * 0; with one, firstPartyAd is true only when the firstPartyAds entry is exactly optedOut.
     */
    @JavascriptInterface
    fun getPrivacyConsentsFromAndroid(): String {
        var privacyConsentsJsonString = ""
        try {
            var limitAdTracking = false
            var firstPartyAd = false
            var gpp = ""
            var gppSid = 0
            val yahooConsentRecord: ConsentRecord? = YahooAxidManager.getCurrentConsentRecord()
            if (yahooConsentRecord != null) {
                val consentsMap = yahooConsentRecord.toMap()
                limitAdTracking = YahooAxidManager.isLimitedAd
                firstPartyAd = consentsMap["firstPartyAds"] == "optedOut"
                gpp = yahooConsentRecord.gpp ?: ""
                // A missing or non-numeric gppSid becomes 0.
                gppSid = yahooConsentRecord.gppSid?.toIntOrNull() ?: 0
            }
            // Missing string keys give empty strings and missing int keys -1; gdprApplies is true
            // only for a stored 1, so 0 or absent both give false. A key stored under another type
            // makes its getter throw, which the catch turns into an empty result.
            val consentPreference: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)
            val privacyConsents = PrivacyConsents(limitAdTracking, firstPartyAd, gpp,
                    gppSid, consentPreference.getString("IABUSPrivacy_String", "") ?: "",
                    consentPreference.getString("IABTCF_TCString", "") ?: "",
                    consentPreference.getInt("IABTCF_CmpSdkVersion", -1),
                    consentPreference.getInt("IABTCF_CmpSdkID", -1),
                    consentPreference.getInt("IABTCF_gdprApplies", -1) == 1)
            // Logged before serialization, so these values appear even if Moshi then fails.
            Log.d(LOG_TAG, "Privacy Consents in sharedPreference: gpp:" + privacyConsents.gpp + ", gppSid:" + privacyConsents.gppSid + ", usPrivacy:" + YahooAxidManager.usPrivacyString + ",tcString:" + consentPreference.getString("IABTCF_TCString", "") + ", gdprApplies:" + consentPreference.getInt("IABTCF_gdprApplies", -1) + ", cmpSDK:" + consentPreference.getInt("IABTCF_CmpSdkVersion", -1) + ", cmpId:" + consentPreference.getInt("IABTCF_CmpSdkID", -1))
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(PrivacyConsents::class.java)
            privacyConsentsJsonString = jsonAdapter.toJson(privacyConsents)
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Fail to generate privacy consents JSON string")
        }
        return privacyConsentsJsonString
    }

}
