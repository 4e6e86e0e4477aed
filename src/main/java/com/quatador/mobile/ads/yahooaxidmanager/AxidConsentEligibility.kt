/*
 * Says whether consent permits axid, naming the missing criterion otherwise.
 */
package com.quatador.mobile.ads.yahooaxidmanager

sealed interface AxidConsentEligibility {
    object Eligible: AxidConsentEligibility
    data class Ineligible(val missingCriteria: AxidMissingConsentRecordCriteria): AxidConsentEligibility
}
