/*
 * Year label for one calendar group's sticky list header.
 */
package com.yahoo.mobile.client.android.twstock.qsp.calendar

data class QspCalendarHeader(val year: String)
