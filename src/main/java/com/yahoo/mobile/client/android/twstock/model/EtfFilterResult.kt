/*
 * Holds one page of ETF filter results as immutable data: a list of funds, each with fund facts,
 * return figures and an optional quote, plus pagination for that page. Every field is nullable,
 * including the list itself, so readers must handle absent values.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.network.model.GqlPagination

/**
 * Result of an ETF filter: the matching ETFs and their pagination info.
 */
data class EtfFilterResult(
    val etf: List<Etf>?,
    val pagination: GqlPagination?
) {
    /**
     * One matching fund. Its return, fee, asset and age figures are numeric, while its nested
     * quote values stay as strings and are not parsed here.
     */
    data class Etf(
        val symbol: String?,
        val name: String?,
        val refreshedTs: String?,
        val category: String?,
        val invArea: String?,
        val divCashFreq: String?,
        val netWorthReturn3M: Double?,
        val netWorthReturn6M: Double?,
        val netWorthReturn1Y: Double?,
        val netWorthReturnYTD: Double?,
        val netWorthIrr2Y: Double?,
        val netWorthIrr3Y: Double?,
        val netWorthIrr5Y: Double?,
        val netWorthIrr10Y: Double?,
        val ytmCash12M: Double?,
        val managementFeeMin: Double?,
        val totalAssetsM: Double?,
        val issuer: String?,
        val yearsActive: Int?,
        val quote: Quote?,
        val listingDate: String?
    ) {
        /**
         * Quote snapshot for the fund. The limitUp and limitDown flags are nullable, so a null
         * value is distinct from false.
         */
        data class Quote(
            val price: String?,
            val change: String?,
            val changePercent: String?,
            val openPrice: String?,
            val previousClose: String?,
            val dayHighPrice: String?,
            val dayLowPrice: String?,
            val limitUp: Boolean?,
            val limitDown: Boolean?,
            val volumeK: String?
        )
    }
}

/*
 * Turns an ETF filter quote and its ticker record into a display Quote, parsing the string price
 * fields and deriving the movement indicator.
 */
fun EtfFilterResult.Etf.Quote.toQuote(tickerEntity: TickerEntity): Quote? {
    // Returns null when the ticker has no name. The indicator follows the sign of change, where an
    // unparsable change counts as 0.0 (Even), and limit flags apply only when true.
    return Quote(
        name = tickerEntity.name ?: return null,
        ysSymbol = YSSymbol.create(tickerEntity),
        lastPrice = price?.toDoubleOrNull(),
        priceFluctuation = change?.toDoubleOrNull(),
        netChangePercentage = changePercent?.toDoubleOrNull(),
        flag = when {
            (change?.toDoubleOrNull() ?: 0.0) > 0 -> if (limitUp == true) Quote.Change.UpLimit else Quote.Change.Up
            (change?.toDoubleOrNull() ?: 0.0) < 0 -> if (limitDown == true) Quote.Change.DownLimit else Quote.Change.Down
            else -> Quote.Change.Even
        },
        volume = volumeK?.toDoubleOrNull()?.toInt(),
        formatType = tickerEntity.getFormatType()
    )
}
