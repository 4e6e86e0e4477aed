/*
 * Holds one nullable on/off flag, used for QuoteAlertSymbol's upLimit and downLimit.
 */
package com.yahoo.mobile.client.android.twstock.model

data class QuoteAlertCondition(
    val enable: Boolean?
) {
}
