package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.view.model.TickersTableDataType

/**
 * Maps this custom field's name to a table cell built from the quote. Any name not listed yields
 * null.
 */
private fun CustomField.getTwQuoteItem(quoteBasic: QuoteBasic): TickersTableDataType? {
    // Both index kinds get NoLimitPrice cells in getPriceDataType.
    val isIndex =
        quoteBasic.symbol.twSymbolType == TwSymbolType.Index || quoteBasic.symbol.twSymbolType == TwSymbolType.MarketIndex
    // Open, ask, bid, day low and day high get their change flag from that price through
    // getChange, so a missing price gives a null flag. Price uses the quote's own changeFlag, and
    // previous close is always flagged Even.
    return when (name) {
        "changePercent" -> TickersTableDataType.ChangePercent(
            quoteBasic.formattedChangePercentage,
            quoteBasic.changeFlag
        )
        "change" -> TickersTableDataType.Change(quoteBasic.formattedFluctuation, quoteBasic.changeFlag)
        "regularMarketOpen" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.openPrice),
            quoteBasic.stats?.openPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "ask" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.firstAskPrice),
            quoteBasic.stats?.firstAskPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "bid" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.firstBidPrice),
            quoteBasic.stats?.firstBidPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "price" -> getPriceDataType(isIndex, quoteBasic.formattedPrice, quoteBasic.changeFlag)
        "volumeK" -> TickersTableDataType.IntData(quoteBasic.volume)
        "regularMarketDayLow" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.lowPrice),
            quoteBasic.stats?.lowPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "regularMarketDayHigh" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.highPrice),
            quoteBasic.stats?.highPrice?.let {
                quoteBasic.getChange(it)
            }
        )
        "regularMarketPreviousClose" -> getPriceDataType(
            isIndex,
            quoteBasic.getFormattedPrice(quoteBasic.stats?.closePrice),
            Quote.Change.Even
        )
        else -> null
    }
}

/**
 * Index symbols get NoLimitPrice cells, and all others get Price cells.
 */
private fun getPriceDataType(isIndex: Boolean, formattedPrice: String?, change: Quote.Change?): TickersTableDataType {
    return if (isIndex) {
        TickersTableDataType.NoLimitPrice(
            formattedPrice,
            change
        )
    } else {
        TickersTableDataType.Price(
            formattedPrice,
            change
        )
    }
}
