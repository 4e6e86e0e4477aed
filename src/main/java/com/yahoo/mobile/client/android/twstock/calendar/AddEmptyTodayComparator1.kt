package com.yahoo.mobile.client.android.twstock.calendar

import java.util.Comparator

/**
 * sort by date, from smallest to largest
 */
class AddEmptyTodayComparator1 : Comparator<CalendarDate> {
    /**
     * Ascending by date; equal dates compare as 0, a tie.
     */
    override fun compare(o1: CalendarDate, o2: CalendarDate) = compareValues(o1.date, o2.date)
}
