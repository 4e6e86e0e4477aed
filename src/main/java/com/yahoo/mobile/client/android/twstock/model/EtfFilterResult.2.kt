/*
 * Turns an ETF filter quote and its ticker record into a display Quote, parsing the string price
 * fields and deriving the movement indicator.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.database.TickerEntity

fun EtfFilterResult.Etf.Quote.toQuote(tickerEntity: TickerEntity): Quote? {
    // Returns null when the ticker has no name. The indicator follows the sign of change, where an
    // unparsable change counts as 0.0 (Even), and limit flags apply only when true.
    return Quote(
        name = tickerEntity.name ?: return null,
        symbol = YSSymbol.create(tickerEntity),
        price = price?.toDoubleOrNull(),
        netChange = change?.toDoubleOrNull(),
        percentChange = changePercent?.toDoubleOrNull(),
        deltaIndicator = when {
            (change?.toDoubleOrNull() ?: 0.0) > 0 -> if (limitUp == true) Quote.Change.UpLimit else Quote.Change.Up
            (change?.toDoubleOrNull() ?: 0.0) < 0 -> if (limitDown == true) Quote.Change.DownLimit else Quote.Change.Down
            else -> Quote.Change.Even
        },
        volume = volumeK?.toDoubleOrNull(),
        formatType = tickerEntity.getFormatType()
    )
}
