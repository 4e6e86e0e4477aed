/*
 * Holds one symbol's chart: the previous close, trading periods, and a list of per-timestamp
 * open/high/low/close/volume points, plus range, price hint and an optional message. createFrom
 * builds it by flattening a Chart's parallel arrays into ChartQuote rows. createEmptyWithMessage
 * builds one with no quotes that carries a message instead, and isEmpty reports that case.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.network.retrofit.StockGqlConst
import kotlin.math.pow

data class QuoteChartData(
    val symbol: YSSymbol,
    val lastClosePrice: Double?,
    val tradingPeriod: List<Chart.Meta.TradingPeriod>?,
    val quoteList: List<ChartQuote>,
    val range: StockGqlConst.ChartRange = StockGqlConst.ChartRange.OneDay,
    val priceHint: Int = 2,
    val message: String? = null,
    val regularMarketTime: Long? = null
) {
    data class ChartQuote(
        val time: Long,
        val open: Double?,
        val high: Double?,
        val low: Double?,
        val close: Double?,
        val volume: Long?
    ) {
        /**
         * Square root of volume, so volume 10000 gives 100.0; stays null when volume is null.
         */
        val volumeAdjusted: Double? = volume?.toDouble()?.pow(0.5)
    }


    val isEmpty
        get() = quoteList.isEmpty()


    companion object {

        // Leaves lastClosePrice and tradingPeriod null and priceHint at its default of 2.
        fun createEmptyWithMessage(
            symbol: YSSymbol,
            range: StockGqlConst.ChartRange,
            message: String
        ): QuoteChartData {
            return QuoteChartData(
                symbol = symbol,
                lastClosePrice = null,
                tradingPeriod = null,
                quoteList = emptyList(),
                range = range,
                message = message
            )
        }

        fun createFrom(
            symbol: YSSymbol,
            chart: Chart,
            range: StockGqlConst.ChartRange
        ): QuoteChartData {
            // Throws IllegalArgumentException when the chart has no meta.
            val meta = requireNotNull(chart.meta)

            // Keeps only the first period of each inner list and drops inner lists that are empty.
            val tradingPeriod = meta.tradingPeriods?.mapNotNull { it.firstOrNull() }
            val quoteList = run {
                val indicators = chart.indicators
                // Only the first quote entry is read.
                val quoteData = indicators?.quote?.getOrNull(0)
                val timeStampList = chart.timestamp

                // If any of these is missing, the quote list is empty rather than the call
                // failing.
                if (indicators == null || quoteData == null || timeStampList == null) {
                    return@run emptyList()
                }

                // Makes one row per timestamp. A shorter value array gives null past its end, so 3
                // timestamps and 2 closes leave the third close null.
                timeStampList.mapIndexed { index, timeStamp ->
                    ChartQuote(
                        time = timeStamp,
                        open = quoteData.open?.getOrNull(index),
                        high = quoteData.high?.getOrNull(index),
                        low = quoteData.low?.getOrNull(index),
                        close = quoteData.close?.getOrNull(index),
                        volume = quoteData.volume?.getOrNull(index)
                    )
                }
            }

            return QuoteChartData(
                symbol = symbol,
                lastClosePrice = meta.chartPreviousClose,
                tradingPeriod = tradingPeriod,
                quoteList = quoteList,
                range = range,
                priceHint = meta.priceHint ?: 2,
                regularMarketTime = meta.regularMarketTime
            )
        }
    }

}
