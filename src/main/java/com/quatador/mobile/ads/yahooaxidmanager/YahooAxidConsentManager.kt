/*
 * Decides whether a consent record allows an Axid request. It scans four fixed consent keys for
 * the exact value "optedOut" and compares the stored user age with the minimum consent age. The
 * result is wrapped as Eligible, or as Ineligible carrying the opted-out keys and the age result.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord

class YahooAxidConsentManager : YahooAxidConsentManagerI {

    companion object {
        internal val LIMITED_AD_CONSENT_KEYS_DEFAULT =
            listOf(
                "firstPartyAds",
                "crossDeviceMapping",
                "accountMatching",
                "sellPersonalInformation"
            )
    }

    // A missing or non-numeric age counts as of age
    private fun isOfAge(consentRecord: ConsentRecord) =
        consentRecord.toMap()[YahooAxidRequester.ACOOKIE_USER_AGE_KEY]?.toIntOrNull()
            ?.let { it >= YahooAxidRequester.MINIMUM_GUCE_CONSENT_AGE } ?: true

    override fun getYahooAxidConsentRecord(
        consentRecord: ConsentRecord
    ): YahooAxidConsentRecord {
        val optedOutConsents = optedOutConsents(consentRecord)
        val isOfAge = isOfAge(consentRecord)
        // Either condition alone makes the record ineligible; for example, age 17 with no opt-outs
        // yields Ineligible with an empty set and isOfAge false.
        val eligibility = if (optedOutConsents.isNotEmpty() || !isOfAge) {
            AxidConsentEligibility.Ineligible(
                AxidMissingConsentRecordCriteria(
                    optedOutConsents.toSet(),
                    isOfAge = isOfAge
                )
            )
        } else {
            AxidConsentEligibility.Eligible
        }
        return YahooAxidConsentRecord(consentRecord, eligibility)
    }

    // A null consent record counts as opted out
    override fun hasConsentOptedOut(
        consentRecord: ConsentRecord?,
        consentList: List<String>
    ) = consentRecord?.let {
        val consentRecordMap = it.toMap()
        consentList.any { key -> "optedOut" == consentRecordMap[key] }
    } ?: true

    override fun optedOutConsents(consentRecord: ConsentRecord): List<String> {
        val consentRecordMap = consentRecord.toMap()
        val optedOutConsentList: MutableList<String> = mutableListOf()
        for (key in LIMITED_AD_CONSENT_KEYS_DEFAULT) {
            // The constant is on the left, so a missing key compares against null and is simply
            // not counted as opted out.
            if ("optedOut" == consentRecordMap[key]) {
                optedOutConsentList.add(key)
            }
        }

        return optedOutConsentList
    }
}
