/*
 * Describes one calendar event for a symbol, read by Gson and able to be passed in a Parcel.
 */
package com.yahoo.mobile.client.android.twstock.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.yahoo.mobile.client.android.twstock.calendar.CalendarEventDetail
import kotlinx.parcelize.Parcelize

@Parcelize
data class Calendar(
    @Expose val symbol: String?,
    @Expose val symbolName: String?,
    @Expose val date: String?,
    @Expose val eventType: CalendarEventType?,
    @Expose val eventTypeName: String?,
    val detail: CalendarEventDetail? = null
) : Parcelable
