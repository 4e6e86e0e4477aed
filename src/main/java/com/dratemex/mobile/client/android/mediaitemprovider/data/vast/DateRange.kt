/*
 * Gson model for the date range of a transmit-style response: its start date and duration.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class DateRange {

    @SerializedName("startDate")
    var startDate: String = ""

    @SerializedName("duration")
    var duration: Double = 0.0
}
