/*
 * Activate-order failure from the my_service call, carrying its nullable error code.
 */
package com.yahoo.mobile.client.android.twstock.tracking

data class ErrorEventActivateOrderRequestFailed(
    override val errorCode: String?
) : ErrorEvent(
    "My service activate order request failed",
    "iap",
    "my_service",
    "activate_order",
    errorCode
)
