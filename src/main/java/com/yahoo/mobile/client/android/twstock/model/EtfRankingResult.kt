/*
 * Only count may be null, while rank and symbols are declared non-nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class EtfRankingResult(
        val count: Int?,
        val rank: String,
        val symbols: List<EtfRankingSymbol>
)
