/*
 * Parcelable record for one verification entry, holding a vendor, a script resource, parameters
 * and tracking events, all empty by default.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.xmldata

import android.os.Parcelable

import com.dratemex.mobile.client.android.InternalApi

import kotlinx.parcelize.Parcelize

@InternalApi
@Parcelize
data class Verification(
    val vendor: String = "",
    val javaScriptResource: JavaScriptResource = JavaScriptResource(),
    val verificationParameters: String = "",
    val trackingEvents: TrackingEvents = TrackingEvents()
) : Parcelable {
    /**
     * True only when vendor, javaScriptResource and verificationParameters all report non-empty;
     * trackingEvents is never checked, so it may stay empty.
     */
    fun isNotEmpty(): Boolean {
        return vendor.isNotEmpty() && javaScriptResource.isNotEmpty() && verificationParameters.isNotEmpty()
    }
}
