/*
 * Closed set of calendar event rows: a title/value text pair, or optional cash and stock amounts.
 */
package com.yahoo.mobile.client.android.twstock.calendar

sealed class CalendarEventItem {
    data class TextItem(
        val title: String,
        val value: String
    ) : CalendarEventItem()

    data class MyStockSection(
        val cash: Double?,
        val stock: Double?
    ) : CalendarEventItem()
}
