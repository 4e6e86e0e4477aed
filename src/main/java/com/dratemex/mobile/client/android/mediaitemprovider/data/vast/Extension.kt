/*
 * Models one VAST extension whose only mapped content is a list of AdVerification wrappers, so
 * reaching a vendor goes Extension, then AdVerification, then AdVendorVerification.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class Extension {
    @JvmField
    @Expose
    @SerializedName("AdVerifications")
    var adVerifications: List<AdVerification> = emptyList()

    override fun toString(): String {
        return "Extension{ adVerifications= $adVerifications } "
    }
}
