/*
 * Carries one symbol's enable flag and six up and down conditions, each nullable and null by
 * default; the companion factory fills them all from a QuoteAlertSymbol.
 */
package com.yahoo.mobile.client.android.twstock.model

data class QuoteAlertSymbolPostModel(
    val symbol: String?,
    val enable: Boolean? = null,
    val upLimit: QuoteAlertCondition? = null, // 漲停
    val downLimit: QuoteAlertCondition? = null, // 跌停
    val upPrice: QuoteAlertValueCondition? = null, // 股價
    val downPrice: QuoteAlertValueCondition? = null, // 股價
    val upRatio: QuoteAlertValueCondition? = null, // 漲幅
    val downRatio: QuoteAlertValueCondition? = null, // 跌幅
) {

    companion object {

        /**
         * Copies all eight fields one to one, so a condition left null on the source stays null
         * here; no value is checked or changed.
         */
        fun fromQuoteAlertSymbol(quoteAlertSymbol: QuoteAlertSymbol) =
            QuoteAlertSymbolPostModel(
                symbol = quoteAlertSymbol.symbol,
                enable = quoteAlertSymbol.enable,
                upLimit = quoteAlertSymbol.upLimit,
                downLimit = quoteAlertSymbol.downLimit,
                upPrice = quoteAlertSymbol.upPrice,
                downPrice = quoteAlertSymbol.downPrice,
                upRatio = quoteAlertSymbol.upRatio,
                downRatio = quoteAlertSymbol.downRatio,
            )
    }
}
