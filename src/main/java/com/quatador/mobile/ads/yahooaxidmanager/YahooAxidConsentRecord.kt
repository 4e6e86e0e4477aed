/*
 * Pairs a privacy consent record with its computed Axid eligibility.
 */
package com.quatador.mobile.ads.yahooaxidmanager

import com.quatador.mobile.privacy.ConsentRecord

data class YahooAxidConsentRecord(
    val privacyConsentRecord: ConsentRecord,
    val eligibility: AxidConsentEligibility,
)
