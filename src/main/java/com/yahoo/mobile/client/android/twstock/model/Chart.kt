/*
 * Holds chart data as nested Parcelable data classes whose fields are all nullable. A Chart has a
 * list of timestamps, Indicators with Quote lists of open, high, low, close and volume, and Meta
 * with symbol, previous-close and trading-period details.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Chart(
    val meta: Meta?,
    val timestamp: List<Long>?,
    val indicators: Indicators?,
) : Parcelable {

    @Parcelize
    data class Meta(
        val symbol: String?,
        val regularMarketTime: Long?,
        val chartPreviousClose: Double?,
        val previousClose: Double?,
        val range: String?,
        val dataGranularity: String?,
        val tradingPeriods: List<List<TradingPeriod>>?,
        val priceHint: Int?,
    ) : Parcelable {

        /**
         * Meta stores these as a list of lists, not a flat list.
         */
        @Parcelize
        data class TradingPeriod(
            val start: Long?,
            val end: Long?,
        ) : Parcelable
    }

    @Parcelize
    data class Indicators(
        val quote: List<Quote>?,
    ) : Parcelable {

        /**
         * Both each list and each of its entries may be null.
         */
        @Parcelize
        data class Quote(
            val open: List<Double?>?,
            val high: List<Double?>?,
            val low: List<Double?>?,
            val close: List<Double?>?,
            val volume: List<Long?>?,
        ) : Parcelable
    }
}
