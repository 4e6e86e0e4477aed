/*
 * CustomField describes one portfolio table column by its internal name, display label and whether
 * it can be sorted, and works out a pixel width when it is constructed. The width is found by
 * checking five string-array resources in a fixed order, and a name that is in none of them gets
 * 96 dp.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

data class CustomField(
    val name: String,
    val displayName: String,
    val sortable: Boolean
) {

    companion object {
        const val NAME_PRICE = "price"
        const val NAME_CHANGE = "change"
        const val NAME_CHANGE_PERCENTAGE = "changePercent"
        const val NAME_VOLUME = "volume"
        const val NAME_VOLUME_K = "volumeK"
        const val NAME_BID = "bid"
        const val NAME_ASK = "ask"
        const val NAME_OPEN = "regularMarketOpen"
        const val NAME_HIGH = "regularMarketDayHigh"
        const val NAME_LOW = "regularMarketDayLow"
        const val NAME_CLOSE = "regularMarketPreviousClose"

        /**
         * These lists are read from resources once, when the companion is first used, and every
         * instance's width lookup shares them.
         */
        val columnWidth72Fields =
            stringArray(R.array.portfolio_table_column_width_72_fields).toList()
        val columnWidth88Fields =
            stringArray(R.array.portfolio_table_column_width_88_fields).toList()
        val columnWidth104Fields =
            stringArray(R.array.portfolio_table_column_width_104_fields).toList()
        val columnWidth120Fields =
            stringArray(R.array.portfolio_table_column_width_120_fields).toList()
        val columnWidth144Fields =
            stringArray(R.array.portfolio_table_column_width_144_fields).toList()
    }

    // Column width in pixels, chosen by which configured width group the field name belongs to
    val width = when {
        // Each dp value is 8 more than its list's suffix, so a name in the 72 list gets
        // getDpInt(80). A name in several lists takes the first match.
        columnWidth72Fields.contains(name) -> getDpInt(80)
        columnWidth88Fields.contains(name) -> getDpInt(96)
        columnWidth104Fields.contains(name) -> getDpInt(112)
        columnWidth120Fields.contains(name) -> getDpInt(128)
        columnWidth144Fields.contains(name) -> getDpInt(152)
        else -> getDpInt(96)
    }
}
