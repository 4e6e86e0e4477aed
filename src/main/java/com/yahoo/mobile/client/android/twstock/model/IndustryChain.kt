/*
 * Describes an industry chain: a named symbol whose related stocks are split into upstream,
 * midstream and downstream lists, each with an optional quote. Every field is nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class IndustryChain(
    val symbol: String?,
    val name: String?,
    val upstream: List<Symbol>?,
    val midstream: List<Symbol>?,
    val downstream: List<Symbol>?
) {
    data class Symbol(
        val id: String?,
        val name: String?,
        val quote: Quote?
    ) {
        data class Quote(
            val price: FormattedSortValue?,
            val change: FormattedSortValue?,
            val changePercent: FormattedSortValue?
        )
    }
}
