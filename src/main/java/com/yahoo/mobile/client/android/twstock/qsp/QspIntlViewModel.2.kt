package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.twstock.model.IntlSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.toQuoteType

/**
 * Rows whose takeIf fails become null and listOfNotNull drops them, so the list length depends on
 * the quote type while the remaining rows keep this order.
 */
fun IntlSymbolQuote.getStatsList(): List<StatsItem> {
    val quoteType = quoteType.toQuoteType()

    return listOfNotNull(
        StatsItem.IntlStatsItem(StatsType.OpenPrice, openPrice?.fmt, getChange(openPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.Amplitude, changePercent?.fmt),

        StatsItem.IntlStatsItem(StatsType.HighPrice, dayHighPrice?.fmt, getChange(dayHighPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.LowPrice, dayLowPrice?.fmt, getChange(dayLowPrice?.raw)),

        StatsItem.IntlStatsItem(StatsType.IntlBid, bid?.fmt, getChange(bid?.raw))
            .takeIf { quoteType != QuoteType.Index && quoteType != QuoteType.CryptoCurrency },

        StatsItem.IntlStatsItem(StatsType.IntlAsk, ask?.fmt, getChange(ask?.raw))
            .takeIf { quoteType != QuoteType.Index && quoteType != QuoteType.CryptoCurrency },

        StatsItem.IntlStatsItem(StatsType.ClosePrice, previousClose?.fmt),

        StatsItem.IntlStatsItem(
            StatsType.IntlMarketVolume,
            volume?.fmt
        ),

        StatsItem.IntlStatsItem(
            StatsType.FiftyTwoWeeksHigh,
            fiftyTwoWeekHigh?.fmt,
            getChange(fiftyTwoWeekHigh?.raw),
        ),

        StatsItem.IntlStatsItem(
            StatsType.FiftyTwoWeeksLow,
            fiftyTwoWeekLow?.fmt,
            getChange(fiftyTwoWeekLow?.raw),
        ),

        StatsItem.IntlStatsItem(StatsType.TrailingPE, trailingPE?.fmt)
            .takeIf {
                // P/E, market cap and EPS share this same exclusion of Index, Currency,
                // CryptoCurrency and Future; change all three together.
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        StatsItem.IntlStatsItem(StatsType.MarketCap, marketCap?.fmt)
            .takeIf {
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        StatsItem.IntlStatsItem(StatsType.EpsTrailingTwelveMonths, epsTrailingTwelveMonths?.fmt)
            .takeIf {
                when (quoteType) {
                    QuoteType.Index,
                    QuoteType.Currency,
                    QuoteType.CryptoCurrency,
                    QuoteType.Future -> false
                    else -> true
                }
            },

        )

}

/**
 * Colors a price against previousClose. If previousClose is missing, the value is compared with
 * 0.0, so any positive price shows Up. Example: 101.5 against a close of 100.0 gives Up; 100.0
 * gives Even.
 */
private fun IntlSymbolQuote.getChange(doubleValue: Double?): Quote.Change =
    when (doubleValue?.compareTo(previousClose?.raw ?: 0.0)) { // a missing value counts as even
        -1 -> Quote.Change.Down
        1 -> Quote.Change.Up
        else -> Quote.Change.Even
    }
