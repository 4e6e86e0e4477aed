/*
 * Google Billing Client request failure, tagged iap_google, carrying the nullable error code.
 */
package com.yahoo.mobile.client.android.twstock.tracking

data class ErrorEventGoogleBillingClientRequestFailed(
    override val errorCode: String?
) : ErrorEvent(
    "Google Billing Client request failed",
    "iap",
    "iap_google",
    "iap",
    errorCode
)
