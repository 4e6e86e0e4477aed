/*
 * Couples a calendar event type with a symbols list held as one string.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

data class CalendarType(
    val eventType: CalendarEventType,
    val symbolsList: String
)
