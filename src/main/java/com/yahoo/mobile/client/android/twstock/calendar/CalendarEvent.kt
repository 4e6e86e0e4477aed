/*
 * Pairs a calendar model with its symbol, which may be null.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.model.Calendar
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class CalendarEvent(
    val calendar: Calendar,
    val ysSymbol: YSSymbol?
)
