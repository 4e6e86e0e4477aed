/*
 * Models each cell of a holdings table as a sealed subclass that carries that cell's data, and
 * ties every subclass to an integer view type through one shared map, read forward by viewType and
 * backward by getClazzFromViewType.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Quote

sealed class HoldingsDataType {
    data class Corner(val title: String): HoldingsDataType()

    data class ColumnTitle(val title: String): HoldingsDataType()

    data class SymbolName(val symbolId: String?, val symbolName: String?): HoldingsDataType()

    /**
     * A cell is clickable unless the caller passes false.
     */
    data class Shares(val holding: Holding? = null, val isClickable: Boolean = true) : HoldingsDataType()

    data class Price(val lastPrice: String? = null, val flag: Quote.Change? = null): HoldingsDataType()

    data class Fluctuation(val priceFluctuation: String? = null, val netChangePercentage: String? = null, val flag: Quote.Change? = null): HoldingsDataType()

    data class AvgCost(val avgCost: Double? = null) : HoldingsDataType()

    data class MarketValue(val value: Double? = null) : HoldingsDataType()

    data class RealizedGain(val value: Double? = null, val percent: Double? = null): HoldingsDataType()

    data class UnRealizedGain(val value: Double? = null, val percent: Double? = null): HoldingsDataType()

    data class LotCount(val count: Int? = null) : HoldingsDataType()

    /**
     * The map is keyed by runtime class, so Price(...) gives 4 whatever its fields hold, and an
     * unmapped class gives UNDEFINED.
     */
    val viewType: Int
        get() = mapping[javaClass] ?: UNDEFINED

    companion object {
        const val UNDEFINED = -1

        /**
         * Numbers must stay unique, since the reverse lookup returns only the first matching
         * entry.
         */
        val mapping = mapOf(
            Corner::class.java to 0,
            ColumnTitle::class.java to 1,
            SymbolName::class.java to 2,
            Shares::class.java to 3,
            Price::class.java to 4,
            Fluctuation::class.java to 5,
            AvgCost::class.java to 6,
            MarketValue::class.java to 7,
            RealizedGain::class.java to 8,
            UnRealizedGain::class.java to 9,
            LotCount::class.java to 10
        )

        /**
         * first throws NoSuchElementException when no entry matches, for example UNDEFINED,
         * instead of returning null.
         */
        fun getClazzFromViewType(viewType: Int): Class<out HoldingsDataType>? {
            return mapping.entries.first { it.value == viewType }.key
        }

    }
}
