/*
 * Models each kind of quote-table cell as a sealed subclass that holds its value plus display
 * hints such as font, extra start margin, up/down coloring or top alignment. Each subclass maps to
 * an integer view type through the companion's mapping table, and getClazzFromViewType maps a view
 * type back to its class. Only RowTitle lets callers set extraMarginStart. Only RowTitle,
 * TextData, ChangePercentage and DividendValue let callers choose a font.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.twstock.model.Quote

/**
 * 表格儲存的資料型別
 */
sealed class QspTableDataType(
    open val font: QspTableDataFont = QspTableDataFont.Regular,
    open val extraMarginStart: Int = 0.getDpInt(),
) {
    /**
     * 不要設定extraMarginStart 得用預設
     */
    data class Corner(val title: String): QspTableDataType()
    data class ColumnTitle(val title: String) : QspTableDataType()
    /**
     * The font and margin are handed to the base constructor, so the base properties hold the same
     * values as these overrides.
     */
    data class RowTitle(
        val title: String,
        override val font: QspTableDataFont = QspTableDataFont.Regular,
        override val extraMarginStart: Int = 0.getDpInt()
    ) : QspTableDataType(font, extraMarginStart)
    data class MultiLineRowTitle(val title: String) : QspTableDataType()

    data class IntData(val value: Int?, val upDownColor: Boolean = false, val alignTop: Boolean = false) :
        QspTableDataType()

    data class LongData(val value: Long?, val alignTop: Boolean = false) : QspTableDataType()
    data class DoubleData(val value: Double?, val upDownColor: Boolean = false) : QspTableDataType()
    data class BidAskIntData(val value: Int?, val bidAsk: Quote.SellBuyStyle?) : QspTableDataType()
    data class TextData(val text: String?, override val font: QspTableDataFont = QspTableDataFont.Regular) :
        QspTableDataType(font)

    // Special case table cell
    data class Price(val price: Double?, val change: Quote.Change?, val formatter: ((Double) -> String)?) :
        QspTableDataType()

    data class ChangePercentage(val percentage: Double?, val upDownColor: Boolean = false, override val font: QspTableDataFont = QspTableDataFont.Regular) :
        QspTableDataType(font)

    data class FootNote(val noteList : List<String>? ) : QspTableDataType()
    data class DividendValue(val value: Double?, val isUpcoming: Boolean = false, override val font: QspTableDataFont = QspTableDataFont.Regular) :
        QspTableDataType(font)

    /**
     * Derived on each access from the runtime class, so two cells of the same subclass always
     * share one view type.
     */
    val viewType: Int
        get() {
            // A class missing from mapping yields UNDEFINED (-1).
            return mapping[javaClass] ?: UNDEFINED
        }

    companion object {
        const val UNDEFINED = -1
        /**
         * Values must stay unique because the reverse lookup takes the first match. The numbers
         * are not contiguous, for example 22, 30 and 31.
         */
        val mapping = mapOf(
            Corner::class.java to 0,
            ColumnTitle::class.java to 1,
            RowTitle::class.java to 2,
            MultiLineRowTitle::class.java to 22,
            IntData::class.java to 30,
            LongData::class.java to 31,
            DoubleData::class.java to 4,
            TextData::class.java to 5,
            Price::class.java to 6,
            ChangePercentage::class.java to 7,
            FootNote::class.java to 8,
            DividendValue::class.java to 9,
            BidAskIntData::class.java to 10
        )

        fun getClazzFromViewType(viewType: Int): Class<out QspTableDataType> {
            // first throws NoSuchElementException when nothing matches, for example for UNDEFINED
            // (-1) or for 3.
            return mapping.entries.first { it.value == viewType }.key
        }
    }
}
