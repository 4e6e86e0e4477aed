/*
 * Groups one symbol's alert settings: an overall flag, two flag-only limit conditions, and four
 * value-carrying price and ratio conditions.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Every field except symbol defaults to null, so a symbol-only instance can be built.
 */
data class QuoteAlertSymbol(
    val symbol: String?,
    val enable: Boolean? = null,
    val upLimit: QuoteAlertCondition? = null,
    val downLimit: QuoteAlertCondition? = null,
    val upPrice: QuoteAlertValueCondition? = null,
    val downPrice: QuoteAlertValueCondition? = null,
    val upRatio: QuoteAlertValueCondition? = null,
    val downRatio: QuoteAlertValueCondition? = null,
) {
}
