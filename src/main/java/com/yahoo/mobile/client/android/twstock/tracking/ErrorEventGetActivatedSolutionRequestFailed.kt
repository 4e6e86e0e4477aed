/*
 * Get-activated-solution failure from my_service, with the nullable error code passed through
 * unchanged.
 */
package com.yahoo.mobile.client.android.twstock.tracking

data class ErrorEventGetActivatedSolutionRequestFailed(
    override val errorCode: String?
) : ErrorEvent(
    "My service get activated solution request failed",
    "iap",
    "my_service",
    "get_activated_solution",
    errorCode
)
