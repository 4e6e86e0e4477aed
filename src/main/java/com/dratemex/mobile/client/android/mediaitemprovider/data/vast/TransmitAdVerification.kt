/*
 * Gson model for one verification in the transmit-style response: parameters kept as a raw string,
 * plus script resources and tracking events. None of its fields carry @Expose, so a Gson set to
 * require that annotation skips them all.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class TransmitAdVerification {

    @SerializedName("VerificationParameters")
    var verificationParameters: String? = null

    @SerializedName("JavaScriptResource")
    var javaScriptResource: List<TransmitJavaScriptResource> = emptyList()

    @SerializedName("TrackingEvents")
    var trackingEvents: List<TransmitTrackignEvent> = emptyList()

}
