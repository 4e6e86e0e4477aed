/*
 * Holds one stock symbol's descriptive fields with an optional nested price quote, as immutable
 * values with no logic of their own.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Every property is nullable, so any field, including the quote, may be absent; as a data class,
 * instances compare equal when all sixteen properties match.
 */
data class SymbolWithQuote(
        val id: String?,
        val systexId: String?,
        val canonicalId: String?,
        val exchange: String?,
        val name: String?,
        val sectorName: String?,
        val sectorId: String?,
        val type: String?,
        val quoteType: String?,
        val messageBoardId: String?,
        val pkable: Boolean?,
        val relatedSymbol: String?,
        val relatedSymbolName: String?,
        val strikePrice: String?,
        val optionType: String?,
        val quote: Quote?
) {
    /**
     * Prices, changes and volumes are strings, so callers must parse them before arithmetic; only
     * limitUp and limitDown are Booleans.
     */
    data class Quote(
            val price: String?,
            val bid: String?,
            val ask: String?,
            val openPrice: String?,
            val previousClose: String?,
            val dayHighPrice: String?,
            val dayLowPrice: String?,
            val change: String?,
            val changePercent: String?,
            val volume: String?,
            val singleVolumeK: String?,
            val previousVolume: String?,
            val limitUp: Boolean?,
            val limitDown: Boolean?,
            val limitUpPrice: String?,
            val limitDownPrice: String?,
            val refreshedTs: String?,
            val marketTime: String?,
            val currency: String?
    )
}
