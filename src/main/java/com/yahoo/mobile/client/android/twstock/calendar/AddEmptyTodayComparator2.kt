package com.yahoo.mobile.client.android.twstock.calendar

import java.util.Comparator

/**
 * sort by date, from smallest to largest
 */
class AddEmptyTodayComparator2 : Comparator<CalendarDate> {
    /**
     * Ascending by date; dates that match return 0 as ties.
     */
    override fun compare(o1: CalendarDate, o2: CalendarDate) = compareValues(o1.date, o2.date)
}
