/*
 * Collects privacy signals once, at construction. The GDPR subject-to and consent strings and the
 * limited-ad and non-personalized-ad flags come from SMPrivacyHelper, while age, the GDPR flag and
 * the IAB string come from the ConsentRecord. Each value is logged at debug level as it is read.
 * Targeting.setPrivacyConsents later reads userAge and the two ad flags.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.prebid

import android.content.Context
import android.util.Log
import com.quatador.mobile.ads.sponsoredmoments.privacy.SMPrivacyHelper
import com.quatador.mobile.privacy.ConsentRecord

class PrivacyReg(context: Context, privacyConsentRecord: ConsentRecord) {
    var gdprSubjecTo: String? = null
    var gdprConsent: String? = null
    var userAge: String? = null
    var isGDPR = false
    var gdprIABConsent: String? = null
    var isLimitedAds: String? = null
    var isNonPersonalizedAds: String? = null

    companion object {
        private val logTag = PrivacyReg::class.java.simpleName
    }

    init {
        gdprSubjecTo = SMPrivacyHelper.getGDPRSubjectTo(context)
        Log.d(logTag, "GDPR Subject To: $gdprSubjecTo")
        gdprConsent = SMPrivacyHelper.getGDPRConsent(context)
        Log.d(logTag, "GDPR Consent To: $gdprConsent")
        // userAge is looked up by key in the record's map form and cast, so it stays null when
        // that key is absent.
        userAge = privacyConsentRecord.toMap()["userAge"] as String?
        Log.d(logTag, "UserAge To: $userAge")
        isGDPR = privacyConsentRecord.isGDPR
        Log.d(logTag, "isGDPR To: $isGDPR")
        gdprIABConsent = privacyConsentRecord.iab
        Log.d(logTag, "GDPR IAB Consent Record To: $gdprIABConsent")
        isLimitedAds = SMPrivacyHelper.getLimitedAdSubjectTo()
        Log.d(logTag, "isLimitedAds To: $isLimitedAds")
        isNonPersonalizedAds = SMPrivacyHelper.getNonPersonalizedAdSubjectTo(context)
        Log.d(logTag, "isNonPersonalizedAds To: $isNonPersonalizedAds")
    }
}
