/*
 * Carries a BillingResponseError as an unchecked exception built from its response.
 */
package com.yahoo.mobile.client.android.twstock.subscription

internal class BillingResponseException(val error: BillingResponseError) :
    RuntimeException(error.response)
