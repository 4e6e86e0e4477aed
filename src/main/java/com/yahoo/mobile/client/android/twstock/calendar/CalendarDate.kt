/*
 * Parcelable date entry with weekday label and an integer comparison to today.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class CalendarDate(
    val date: String,
    val weekDay: String,
    val compareToday: Int
) : Parcelable
