/*
 * Gson model for one tracking event of a transmit-style verification: the event name and its URL.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class TransmitTrackignEvent {

    @SerializedName("event")
    var event: String? = null

    @SerializedName("url")
    var url: String? = null
}
