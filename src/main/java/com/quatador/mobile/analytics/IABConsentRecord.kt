package com.quatador.mobile.analytics

import com.quatador.mobile.privacy.ConsentRecord

/** Reads vendor consents from the IAB TCF string of a consent record map. */
internal object IABConsentRecord {
    /** comScore's id in the IAB global vendor list. */
    private const val COMSCORE_VENDOR_ID = 77

    @JvmStatic
    fun getComScoreConsent(consentRecord: Map<String, String>): Boolean =
        ConsentRecord(null, consentRecord).hasVendorConsent(COMSCORE_VENDOR_ID)
}
