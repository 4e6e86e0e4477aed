/*
 * Gson model of a transmit-style ad response: identifiers and title, vendor verifications, click
 * tracking, click-through and a DateRange. Only the first four fields carry @Expose, so a Gson
 * that requires it neither reads nor writes the rest.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class TransmitVastResponseWithAdVerifications {
    @Expose
    @SerializedName("adID")
    var adId: String? = null

    @Expose
    @SerializedName("adTitle")
    var adTitle: String? = null

    @Expose
    @SerializedName("creativeID")
    var creativeId: String? = null

    @JvmField
    @Expose
    @SerializedName("AdVerifications")
    var adVerifications: List<TransmitAdVendorVerification> = emptyList()

    /**
     * Starts as an empty string, which stays when the key is absent.
     */
    @SerializedName("creativeAdId")
    var creativeAdId: String = ""

    @SerializedName("clickTracking")
    var clickTracking: List<String> = emptyList()

    @SerializedName("clickThrough")
    var clickThrough: String = ""

    /**
     * Defaults to a new DateRange, so the field is non-null unless the JSON holds an explicit
     * null.
     */
    @SerializedName("dateRange")
    var dateRange: DateRange = DateRange()

}
