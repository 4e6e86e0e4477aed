/*
 * Models the cell kinds of a ticker table, each a subclass carrying its own display data. The
 * companion mapping assigns each kind an integer view type. getViewType goes from a cell to its
 * type, and getClazzFromViewType goes from a type back to the cell class.
 */
package com.yahoo.mobile.client.android.twstock.model

sealed class TickerTableDataType {
    companion object {
        // View type assigned to each kind of table cell
        val mapping = mapOf(
            Corner::class.java to 0,
            ColumnTitle::class.java to 1,
            SymbolInfo::class.java to 2,
            CellValue::class.java to 3,
            Star::class.java to 4
        )

        /**
         * Returns the key of the first entry whose value equals viewType. With no match, first
         * throws NoSuchElementException instead of returning null, so UNDEFINED (-1) cannot be
         * passed in.
         */
        fun getClazzFromViewType(viewType: Int): Class<*>? = mapping.entries.first { it.value == viewType }.key
        const val UNDEFINED = -1
    }

    fun getViewType(): Int {
        // javaClass is the runtime subclass, so Star().getViewType() gives 4. A class absent from
        // mapping gives UNDEFINED.
        return mapping[this.javaClass] ?: UNDEFINED
    }

    data class Corner(val title: String) : TickerTableDataType()

    data class ColumnTitle(val title: String, val isSortTarget: Boolean = false) : TickerTableDataType()

    data class SymbolInfo(val symbolId: String, val symbolName: String, val rank: Int?, val isHighLightItem: Boolean = false) :
        TickerTableDataType()

    data class CellValue(val targetValue: TargetValue, val isHighLightItem: Boolean = false) : TickerTableDataType()

    data class Star(val isAdded: Boolean = false, val isHighLightItem: Boolean = false) : TickerTableDataType()
}
