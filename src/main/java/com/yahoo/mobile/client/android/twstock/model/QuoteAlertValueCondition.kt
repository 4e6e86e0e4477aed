/*
 * Pairs a nullable numeric threshold with a nullable flag, used for QuoteAlertSymbol's price and
 * ratio fields.
 */
package com.yahoo.mobile.client.android.twstock.model

data class QuoteAlertValueCondition(
    val value: Double?,
    val enable: Boolean?
) {
}
