/*
 * Converts deserialized international quote responses into app models. Each Quote first becomes a
 * YSSymbol, which needs a symbol, a QuoteType parsed from the quoteType string and a service type
 * from SystexUtils. It then becomes a QuoteBasic that carries formatted price strings and an
 * up/down/even flag. The nested data classes mirror the JSON, with "quoteResponse" mapped to
 * quoteList and every number given as a raw value plus a formatted string.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils

/**
 * Returns null when symbol is missing; a missing or unrecognised quoteType falls back to
 * QuoteType.Undefined.
 */
fun IntlQuote.QuoteList.Quote.toYSSymbol(): YSSymbol? {
    val symbolName = symbol ?: return null
    val type = quoteType?.toQuoteType() ?: QuoteType.Undefined
    return YSSymbol.create(symbolName, serviceType, type)
}

/**
 * Matching is exact and case-sensitive, so "etf" or "MUTUALFUND" both give Undefined.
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

/**
 * Returns null only when toYSSymbol does; every other missing field just stays null in the result.
 */
fun IntlQuote.QuoteList.Quote.toQuoteBasic(): QuoteBasic? {
    val symbol = toYSSymbol() ?: return null
    // The flag comes from the raw change, while the displayed fluctuation uses fmt; a missing
    // change counts as 0.0 and gives Even, and a raw value of -0.35 gives Down.
    val change = (regularMarketChange?.raw ?: 0.0).let {
        when {
            it > 0.0 -> Quote.Change.Up
            it < 0.0 -> Quote.Change.Down
            else -> Quote.Change.Even
        }
    }
    return QuoteBasic(
        symbol = symbol,
        name = longName ?: shortName,
        price = regularMarketPrice?.fmt,
        fluctuation = regularMarketChange?.fmt,
        changePercentage = regularMarketChangePercent?.fmt,
        changeFlag = change
    )
}

data class IntlQuote(
    @SerializedName("quoteResponse")
    val quoteList: QuoteList?
) {

    data class QuoteList (
        val result: List<Quote>?
    ) {

        data class Quote (
            val symbol: String?,
            val quoteType: String? = null,
            val longName: String? = null,
            val shortName: String? = null,
            val exchange: String? = null,
            val regularMarketPrice: DoubleValue? = null,
            val regularMarketChange: DoubleValue? = null,
            val regularMarketChangePercent: DoubleValue? = null,
            val currency: String? = null,
            val regularMarketTime: LongValue? = null,
            val regularMarketOpen: DoubleValue? = null,
            val regularMarketDayHigh: DoubleValue? = null,
            val regularMarketDayLow: DoubleValue? = null,
            val regularMarketPreviousClose: DoubleValue? = null,
            val bid: DoubleValue? = null,
            val ask: DoubleValue? = null,
            val regularMarketVolume: DoubleValue? = null,
            val fiftyTwoWeekHigh: DoubleValue? = null,
            val fiftyTwoWeekLow: DoubleValue? = null,
            val trailingPE: DoubleValue? = null,
            val marketCap: DoubleValue? = null,
            val epsTrailingTwelveMonths: DoubleValue? = null
        ) {

            data class DoubleValue(
                val raw: Double?,
                val fmt: String?
            )

            data class LongValue(
                val raw: Long?,
                val fmt: String?
            )

            /**
             * Recomputed through SystexUtils on every access rather than stored.
             */
            val serviceType: ServiceType
                get() = SystexUtils.getIntlQuoteServiceType(this)

            companion object {
                // These match the quoteType strings that toQuoteType maps to Index, Equity and
                // Currency.
                const val INDEX = "INDEX"
                const val EQUITY = "EQUITY"
                const val CURRENCY = "CURRENCY"
            }
        }
    }
}
