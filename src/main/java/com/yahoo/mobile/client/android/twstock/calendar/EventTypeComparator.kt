/*
 * Orders calendar types by ascending eventType using compareValues, which puts nulls before other
 * values.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import java.util.Comparator

class EventTypeComparator : Comparator<CalendarType> {
    override fun compare(o1: CalendarType, o2: CalendarType) =
        compareValues(o1.eventType, o2.eventType)
}
