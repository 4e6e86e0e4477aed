package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

/**
 * Null when the quote has no symbol; a missing quoteType becomes Undefined.
 */
fun IntlQuote.QuoteList.Quote.toYSSymbol(): YSSymbol? {
    val symbolName = symbol ?: return null
    val type = quoteType?.toQuoteType() ?: QuoteType.Undefined
    return YSSymbol.create(symbolName, serviceType, type)
}

/**
 * Exact, case-sensitive match; any other string maps to Undefined.
 */
fun String.toQuoteType(): QuoteType {
    return when (this) {
        "OPTION" -> QuoteType.Option
        "CRYPTOCURRENCY" -> QuoteType.CryptoCurrency
        "ETF" -> QuoteType.Etf
        "INDEX" -> QuoteType.Index
        "CURRENCY" -> QuoteType.Currency
        "EQUITY" -> QuoteType.Equity
        "FUTURE" -> QuoteType.Future
        else -> QuoteType.Undefined
    }
}

fun IntlQuote.QuoteList.Quote.toQuoteBasic(): QuoteBasic? {
    val symbol = toYSSymbol() ?: return null
    // A missing raw change counts as 0.0, so the quote is marked Even.
    val change = (regularMarketChange?.raw ?: 0.0).let {
        when {
            it > 0.0 -> Quote.Change.Up
            it < 0.0 -> Quote.Change.Down
            else -> Quote.Change.Even
        }
    }
    return QuoteBasic(
        symbol = symbol,
        symbolName = longName ?: shortName,
        price = regularMarketPrice?.fmt,
        change = regularMarketChange?.fmt,
        changePercent = regularMarketChangePercent?.fmt,
        changeType = change
    )
}
