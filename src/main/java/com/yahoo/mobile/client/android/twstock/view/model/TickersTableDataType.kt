/*
 * Defines the kinds of cell a tickers table can hold, each a data class with its own values, and
 * gives each kind an integer view type from one shared class-to-number table. A cell reports its
 * number through viewType, and getClazzFromViewType maps a number back to its cell class. The two
 * directions agree only while every number in the table is unique.
 */
package com.yahoo.mobile.client.android.twstock.view.model

import com.yahoo.mobile.client.android.twstock.model.Quote

sealed class TickersTableDataType {

    /**
     * Keys on the runtime class, so every subclass gets its own number; a subclass missing from
     * mapping yields UNDEFINED. Example: Star() gives 9.
     */
    val viewType: Int get() = mapping[this::class.java] ?: UNDEFINED

    data class Corner(val title: String) : TickersTableDataType()
    data class ColumnTitle(val title: String) : TickersTableDataType()
    data class SymbolName(val symbolId: String?, val symbolName: String?) : TickersTableDataType()
    data class Star(val isAdded: Boolean = false) : TickersTableDataType()
    data class IntData(val value: Int?, val upDownColor: Boolean = false) : TickersTableDataType()
    data class DoubleData(val value: Double?, val upDownColor: Boolean = false) : TickersTableDataType()
    data class Percentage(val value: Double?, val upDownColor: Boolean = false) : TickersTableDataType()
    data class Text(val text: String?) : TickersTableDataType()
    /**
     * Carries both change strings plus the flag in one cell, while Change and ChangePercent each
     * carry only one string.
     */
    data class Fluctuation(val priceFluctuation: String? = null, val netChangePercentage: String? = null, val flag: Quote.Change? = null) : TickersTableDataType()
    data class Change(val priceFluctuation: String? = null, val flag: Quote.Change? = null) : TickersTableDataType()
    data class ChangePercent(val netChangePercentage: String? = null, val flag: Quote.Change? = null) : TickersTableDataType()
    data class Price(val lastPrice: String?, val flag: Quote.Change? = null) : TickersTableDataType()
    data class NoLimitPrice(val lastPrice: String?, val flag: Quote.Change? = null) : TickersTableDataType()
    data class SortableColumnTitle(val title: String, val isDescending: Boolean?) : TickersTableDataType()

    companion object {
        const val UNDEFINED = -1
        /**
         * Numbers run from 0 to 14 with 3 unused; each must stay unique because the reverse lookup
         * returns the first match.
         */
        val mapping: Map<Class<out TickersTableDataType>, Int> = mapOf(
                Corner::class.java to 0,
                ColumnTitle::class.java to 1,
                SymbolName::class.java to 2,
                IntData::class.java to 4,
                Price::class.java to 5,
                Fluctuation::class.java to 6,
                DoubleData::class.java to 7,
                Percentage::class.java to 8,
                Star::class.java to 9,
                Text::class.java to 10,
                Change::class.java to 11,
                ChangePercent::class.java to 12,
                NoLimitPrice::class.java to 13,
                SortableColumnTitle::class.java to 14
        )

        fun getClazzFromViewType(viewType: Int): Class<out TickersTableDataType> {
            // Scans the entries in order, and first throws NoSuchElementException when nothing
            // matches, for example for 3 or UNDEFINED.
            return mapping.entries.first { it.value == viewType }.key
        }
    }
}
