/*
 * Holds a ranking snapshot whose quote fields arrive as nullable strings, and maps one row into
 * the app's Quote. The mapping returns null unless symbol and name are present and
 * TickerListManager finds a ticker entity for the symbol; numeric fields that fail to parse become
 * null.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager

data class Ranking(
    val rankTime: String?,
    val rank: List<Quote>?
) {
    data class Quote(
        val symbol: String?,
        val name: String?,
        val price: String?,
        val change: String?,
        val changePercent: String?,
        val limitDown: Boolean?,
        val limitUp: Boolean?,
        val volume: String?
    )
}

suspend fun Ranking.Quote.toQuote(): Quote? {
    val symbol = symbol ?: return null
    val name = name ?: return null
    TickerListManager.getTickerEntityById(symbol)?.let { tickerEntity ->
        val ySymbol = YSSymbol.create(symbol)
        val changeValue = change?.toDoubleOrNull()
        val c = changeValue ?: 0.0
        // A missing or unparseable change counts as 0.0 and gives Even, while priceFluctuation
        // stays null; for example "-1.5" with limitDown true gives DownLimit.
        val change = if (c > 0) {
            if (limitUp == true) Quote.Change.UpLimit else Quote.Change.Up
        } else if (c < 0) {
            if (limitDown == true) Quote.Change.DownLimit else Quote.Change.Down
        } else {
            Quote.Change.Even
        }
        // The volume division truncates, so "12345" becomes 12.
        return Quote(
            name = name,
            ysSymbol = ySymbol,
            lastPrice = price?.toDoubleOrNull(),
            priceFluctuation = changeValue,
            netChangePercentage = changePercent?.toDoubleOrNull(),
            flag = change,
            // volume is converted to lots of 1000 shares
            volume = volume?.toDoubleOrNull()?.let { (it / 1000).toInt() },
            formatType = tickerEntity.getFormatType()
        )
    }

    // Reached when no ticker entity exists for the symbol.
    return null
}
