/*
 * Gson model for one vendor's verification entry, read from the vendor and Verification keys;
 * AdVerification and VastResponseWithAdVerifications each hold lists of these entries.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi
import kotlin.jvm.JvmField

@InternalApi
class AdVendorVerification {

    @JvmField
    @Expose
    @SerializedName("vendor")
    var vendor: String? = null

    /**
     * The class has a no-argument constructor, so Gson keeps this empty-list default when the key
     * is absent.
     */
    @JvmField
    @Expose
    @SerializedName("Verification")
    var verification: List<Verification> = emptyList()

    override fun toString(): String {
        return "AdVendorVerification{ vendor=' " + vendor + " ''' , verification= " + verification + " }"
    }
}
