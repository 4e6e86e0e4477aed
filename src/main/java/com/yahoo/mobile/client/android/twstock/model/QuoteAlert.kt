/*
 * Pairs a nullable total count with a nullable list of per-symbol alert settings.
 */
package com.yahoo.mobile.client.android.twstock.model

data class QuoteAlert(
    val totalCount: Int?,
    val symbols: List<QuoteAlertSymbol>?
) {
}
