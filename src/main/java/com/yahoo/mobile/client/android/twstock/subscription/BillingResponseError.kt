/*
 * Describes a failed purchase result: two fixed cases, plus Other, which carries a code name or
 * debug message.
 */
package com.yahoo.mobile.client.android.twstock.subscription

internal sealed class BillingResponseError(
    open val response: String
) {
    object FeatureNotSupport: BillingResponseError(response = "FEATURE_NOT_SUPPORTED")
    object ItemAlreadyOwned: BillingResponseError(response = "ITEM_ALREADY_OWNED")
    data class Other(
        override val response: String
    ) : BillingResponseError(response)
}
