/*
 * Gson model for one vendor's entry in the transmit-style response: the vendor and its
 * verifications.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class TransmitAdVendorVerification {

    @SerializedName("vendor")
    var vendor: String? = null

    @SerializedName("Verification")
    var verification: List<TransmitAdVerification> = emptyList()
}
