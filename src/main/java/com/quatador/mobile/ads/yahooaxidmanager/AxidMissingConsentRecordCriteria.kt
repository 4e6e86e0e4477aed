/*
 * Holds the consents a record lacks and whether the user is age compliant.
 */
package com.quatador.mobile.ads.yahooaxidmanager

data class AxidMissingConsentRecordCriteria(
    val missingConsents: Set<String>,
    val isAgeCompliant: Boolean
)
