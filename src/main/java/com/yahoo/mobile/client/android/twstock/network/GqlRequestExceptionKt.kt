/*
 * Maps known GqlRequestException error codes to localized toast strings. A null receiver, any
 * other throwable or an unknown code yields fallbackMessage, or the generic error string when no
 * fallback is given.
 */
@file:JvmName("GqlRequestExceptionKt")

package com.yahoo.mobile.client.android.twstock.network

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

private const val FULL_QUOTE_ALERT = 3840002L
private const val FULL_SCREENER_CRITERIA = 3140002L
private const val FULL_SCREENER_SUBSCRIBED = 3140004L
private const val FULL_SCREENER_NOT_SUBSCRIBED = 3140005L
private const val PORTFOLIO_READONLY = 1040301L

@Suppress("ComplexMethod")
fun Throwable?.getErrorToastMessage(fallbackMessage: String? = null):
    String {
    // The receiver may be null. Null or any non-GqlRequestException gives a null code and falls to
    // else. For example, errorCode 1040301 picks the read-only portfolio string.
    val errorCode = (this as? GqlRequestException)?.errorCode
    return when (errorCode) {
        PORTFOLIO_READONLY ->
            string(R.string.error_portfolio_readonly)
        FULL_SCREENER_CRITERIA ->
            string(R.string.error_screener_full_screener_criteria)
        FULL_SCREENER_SUBSCRIBED ->
            string(R.string.error_screener_full_screener_screener_subscribed)
        FULL_SCREENER_NOT_SUBSCRIBED ->
            string(R.string.error_screener_full_screener_screener_unsubscribed)
        FULL_QUOTE_ALERT ->
            string(R.string.error_quote_alert_full_capacity)
        else ->
            fallbackMessage ?: string(R.string.error_other)
    }
}
