/*
 * Pairs a nullable quote, known only by its symbol, with nullable row strings.
 */
package com.yahoo.mobile.client.android.twstock.model

data class ScreenerSymbolQuote(
    val quote: Quote?,
    val rows: List<String>?,
) {
    data class Quote(
        val symbol: String?,
    )
}
