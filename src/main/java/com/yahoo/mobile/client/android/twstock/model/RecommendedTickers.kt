/*
 * Holds recommended tickers as nullable id and quote pairs, with name and change values kept as
 * strings.
 */
package com.yahoo.mobile.client.android.twstock.model

data class RecommendedTickers(
    val symbols: List<Symbol>?
) {
    data class Symbol(
        val id: String?,
        val quote: Quote?
    ) {
        data class Quote(
            val symbolName: String?,
            val change: String?,
            val changePercent: String?
        )
    }
}
