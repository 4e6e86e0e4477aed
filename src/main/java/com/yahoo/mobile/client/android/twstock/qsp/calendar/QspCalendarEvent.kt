package com.yahoo.mobile.client.android.twstock.qsp.calendar

import com.yahoo.mobile.client.android.twstock.model.Calendar

/**
 * Represents a calendar event for the QSP calendar
 *
 * @property year Year of the event
 * @property date Date of the event
 * @property dayOfTheWeek Day of the week
 * @property eventName Name of the event
 * @property isToday Whether this event is today
 * @property isFuture Whether this event is in the future
 * @property calendar Original calendar data
 */
data class QspCalendarEvent(
    val year: String,
    val date: String,
    val dayOfTheWeek: String,
    val eventName: String,
    val isToday: Boolean,
    val isFuture: Boolean,
    val calendar: Calendar
)
