package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

/**
 * Only a missing symbol drops the quote; other absent fields pass through as null.
 */
fun IntlSymbolQuote.toQuoteBasic(): QuoteBasic? {
    val symbol = this.symbol ?: return null
    val serviceType =
        when (this.quoteType) {
            IntlSymbolQuote.QuoteType.Currency -> ServiceType.ForeignExchange
            // Every equity is filed under Usse, whatever exchange it lists on.
            IntlSymbolQuote.QuoteType.Equity -> ServiceType.Usse
            // Symbol matching is exact; unlisted indices fall back to ServiceType.Index.
            IntlSymbolQuote.QuoteType.Index ->
                // Known index symbols map to the exchange they belong to
                when (symbol) {
                    "^DJI", "^SOX", "^GSPC", "^IXIC" -> ServiceType.Usse
                    "^HSI" -> ServiceType.Hkse
                    "000001.SS", "000002.SS", "000003.SS" -> ServiceType.Shse
                    "399001.SZ", "399107.SZ", "399108.SZ" -> ServiceType.Szse
                    else -> ServiceType.Index
                }
            else -> ServiceType.Undefined
        }
    val ySSymbol = YSSymbol.create(symbol, serviceType, this.quoteType.toQuoteType())
    val price =
        this.price?.fmt
    val change =
        this.change?.fmt
    val changePercent =
        this.changePercent?.fmt
    // A missing raw change counts as zero, so the sign is Even even if a formatted change string
    // exists.
    val changeVal = this.change?.raw ?: 0.0
    val changeSign =
        when {
            changeVal > 0 -> Quote.Change.Up
            changeVal < 0 -> Quote.Change.Down
            else -> Quote.Change.Even
        }
    val currency = this.currency
    return QuoteBasic(
        ySSymbol,
        this.symbolName,
        price,
        change = change,
        changePercent = changePercent,
        changeSign = changeSign,
        currency = currency,
        marketTime = this.marketTime
    )
}

/**
 * Null or unlisted types map to Undefined rather than failing.
 */
fun IntlSymbolQuote.QuoteType?.toQuoteType(): QuoteType =
    when (this) {
        IntlSymbolQuote.QuoteType.Equity -> QuoteType.Equity
        IntlSymbolQuote.QuoteType.Index -> QuoteType.Index
        IntlSymbolQuote.QuoteType.Etf -> QuoteType.Etf
        IntlSymbolQuote.QuoteType.Option -> QuoteType.Option
        IntlSymbolQuote.QuoteType.Currency -> QuoteType.Currency
        IntlSymbolQuote.QuoteType.CryptoCurrency -> QuoteType.CryptoCurrency
        IntlSymbolQuote.QuoteType.Future -> QuoteType.Future
        else -> QuoteType.Undefined
    }
