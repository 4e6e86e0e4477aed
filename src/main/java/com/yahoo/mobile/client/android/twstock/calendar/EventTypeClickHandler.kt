/*
 * Binds a click callback to one calendar item and date; when invoked, it ignores the event type
 * passed in and reports eventItem.eventType with the bound date.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

private class EventTypeClickHandler(
    private val onCalendarEventTypeClicked: (eventType: CalendarEventType, date: CalendarDate) -> Unit,
    private val eventItem:                  CalendarType,
    private val date:                       CalendarDate
) : (CalendarEventType) -> Unit {
    override fun invoke(
        it: CalendarEventType
    ) {
        onCalendarEventTypeClicked(eventItem.eventType, date)
    }
}
