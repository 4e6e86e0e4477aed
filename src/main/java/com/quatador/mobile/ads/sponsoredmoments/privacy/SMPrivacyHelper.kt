/*
 * Reads privacy and consent signals for ad requests from two sources: the current consent record
 * held by the privacy manager, and string values kept in the app's private shared preferences file
 * named after the package. getConsentHeader, getConsentRecord and getNonPersonalizedAdSubjectTo
 * all start from getPrivacyConsentRecord, while the GDPR and US privacy getters read preferences.
 * Flags come back as the strings "0" or "1" rather than booleans.
 */
package com.quatador.mobile.ads.sponsoredmoments.privacy

import android.content.Context
import android.util.Base64
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.PrivacyTrapsManager

object SMPrivacyHelper {
    val TAG: String = this::class.java.simpleName
    const val GDPR_CONSENT_KEY = "IABTCF_TCString"
    const val GDPR_APPLIES_KEY = "IABTCF_gdprApplies"
    const val US_PRIVACY_KEY = "IABUSPrivacy_String"
    const val GDPR_PURPOSE_CONSENT_KEY = "IABTCF_PurposeConsents"
    const val FIRST_PARTY_ADS_KEY = "firstPartyAds"
    const val GPP_STRING_KEY = "IABGPP_HDR_GppString"
    const val GPP_SID_KEY  = "IABGPP_GppSID"


    /**
     * Produces text like "Data-Context: v=1.0; consentRecords=<b64>; " where <b64> is the
     * single-line (NO_WRAP) Base64 of the UTF-8 bytes of getConsentRecord's text.
     */
    fun getConsentHeader(context: Context) : String {
        val consentRecordString = getConsentRecord(context)
        return "Data-Context: v=1.0; consentRecords=" + Base64.encodeToString(consentRecordString.toByteArray(), Base64.NO_WRAP) + "; "
    }

    /**
     * Returns the record map in Kotlin's toString form, e.g. {firstPartyAds=optedOut}, or an empty
     * string when the map has no entries.
     */
    fun getConsentRecord(context: Context) : String {
        var result = ""
        var consentRecord = getPrivacyConsentRecord(context).toMap()
        if (consentRecord.isNotEmpty()) {
            result = consentRecord.toString()
        }
        return result
    }

    fun getGDPRConsent(context: Context): String? {
        return getSharedPreferencesKey(context, GDPR_CONSENT_KEY)
    }

    fun getGDPRPurposesConsent(context: Context): String? {
        return getSharedPreferencesKey(context, GDPR_PURPOSE_CONSENT_KEY)
    }

    fun getGDPRSubjectTo(context: Context): String? {
        return getSharedPreferencesKey(context, GDPR_APPLIES_KEY)
    }

    /**
     * Gives "1" only when the record's firstPartyAds entry equals "optedOut"; a missing entry or
     * any other value gives "0".
     */
    fun getNonPersonalizedAdSubjectTo(context: Context): String {
        val consentRecord = getPrivacyConsentRecord(context)
        val adPersonalization = consentRecord.toMap().get(FIRST_PARTY_ADS_KEY)
        var nonPersonalizedAdVal = "0"
        if (adPersonalization == "optedOut") {
            nonPersonalizedAdVal = "1"
        }
        return nonPersonalizedAdVal
    }

    fun getLimitedAdSubjectTo(): String {
        var isAdLimitedVal = "0"
        if (YahooAxidManager.isLimitedAd) {
            isAdLimitedVal = "1"
        }
        return isAdLimitedVal
    }

    fun getPrivacyConsentRecord(context: Context): ConsentRecord {
       return PrivacyTrapsManager.with(context).currentConsentRecord
    }

    /**
     * Because the default is "", an absent key comes back as an empty string rather than null.
     */
    fun getSharedPreferencesKey(context: Context, key: String): String? {
        with(context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)) {
            return getString(key, "")
        }
    }

    fun getUSPrivacyString(context: Context): String? {
        with(context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)) {
            return getString(US_PRIVACY_KEY, "")
        }

    }


}
