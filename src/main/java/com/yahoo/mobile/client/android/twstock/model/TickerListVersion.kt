/*
 * Pairs a nullable timestamp string with a nullable url, both left unparsed.
 */
package com.yahoo.mobile.client.android.twstock.model

data class TickerListVersion(
    val systexUpdateTs: String?,
    val url: String?
)
