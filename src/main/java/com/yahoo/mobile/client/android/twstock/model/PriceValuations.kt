/*
 * Wraps a nullable list of PriceValuation entries, where null differs from empty.
 */
package com.yahoo.mobile.client.android.twstock.model

data class PriceValuations(
    val priceValuations: List<PriceValuation>?
)
